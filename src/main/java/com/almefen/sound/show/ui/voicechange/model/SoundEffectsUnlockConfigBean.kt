package com.almefen.sound.show.ui.voicechange.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

//音效列表的配置信息
@Keep
data class SoundEffectsUnlockConfigBean(

    var version:Long = 0,
    @SerializedName(value = "soundEffectsList")
    var soundEffectsList:List<SoundEffectsUnlockBean>
)
