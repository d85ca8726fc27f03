/*
 * Room entity for the voice_packet table that is also read from JSON by Gson and hands its name,
 * duration and audio source to AudioAttribute.
 */
package com.almefen.sound.show.repo.db.table.voicepacket

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.almefen.sound.show.repo.model.AudioAttribute

/**
 * JSON "mid" fills the Room key while JSON "id" goes to voiceId. The superclass source is chosen
 * once, at construction: fileUrl if non-empty, else url (fileUrl "" and url "a" gives "a").
 */
@Keep
@Entity(tableName = "voice_packet")
data class VoicePacketBean(
    @PrimaryKey(autoGenerate = true) @SerializedName("mid") var id: Long,
    @SerializedName("id") var voiceId: Long = 0,
    var name: String = "",
    var url: String = "",
    var fileUrl: String = "",
    var fileTime: Long = 0,
    var isCollect: Boolean = false,
    var collectPeople: Int = 0,
    var sharePeople: Int = 0,
    var voiceOneName: String = "",
    var voiceTwoName: String = "",
    var voiceTwoId: Long =0,
    @ColumnInfo(defaultValue = "0") var updateCollectTime: Long = 0
) : AudioAttribute(
    name,
    fileTime.toLong(),
    if (fileUrl.isEmpty()) url else fileUrl
)
