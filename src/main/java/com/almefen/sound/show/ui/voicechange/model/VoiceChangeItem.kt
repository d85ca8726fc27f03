package com.almefen.sound.show.ui.voicechange.model

import androidx.annotation.Keep

//变声音效实体
@Keep
data class VoiceChangeItem(
    val id: Int, val nameRes: Int, val iconRes: Int,var soundEffectsIsVip:Int,val soundEffectsGold:Int
)
