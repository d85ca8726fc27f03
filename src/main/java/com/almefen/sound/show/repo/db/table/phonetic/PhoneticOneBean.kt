/*
 * Holds one phonetic entry's display fields plus its nested list of second-level entries.
 */
package com.almefen.sound.show.repo.db.table.phonetic

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.almefen.sound.show.ui.main.fragment.packet.bean.PhoneticTwoBean

@Keep
data class PhoneticOneBean(
    var voiceOneId: Long,
    var voiceOneName: String = "",
    var voiceOneImage: String = "",
    var voiceOneUrl: String = "",
    var voiceOneOrder: Int = 0,
    var voiceOneCount: Int = 0,
    var voiceOneIsVip: Int = 0,
    var voiceOneGold: Int = 0,
    @SerializedName("voiceOneList")
    var voiceTwoList: List<PhoneticTwoBean>
)
