package com.almefen.sound.show.ui.voicechange.model

import androidx.annotation.Keep

//音效列表里每个音效的实体类
@Keep
data class SoundEffectsUnlockBean(
    var id:Long,
    var name:String="",
    var soundEffectsIsVip:Int=0,
    var soundEffectsGold:Int = 0
)
