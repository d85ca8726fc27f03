package com.almefen.sound.show.ui.main.fragment.packet.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.almefen.sound.show.repo.db.table.phonetic.PhoneticOneBean

/**
 * @description 描述: 声音配置
 */
@Keep
data class VoiceConfigBean(
    var version: Long = 0,
    @SerializedName("voiceList")
    var voiceList: List<PhoneticOneBean>
)
