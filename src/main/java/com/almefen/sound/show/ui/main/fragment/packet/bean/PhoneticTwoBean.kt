package com.almefen.sound.show.ui.main.fragment.packet.bean

import androidx.annotation.Keep

/**
 * @description 描述:  phonetic
 */
@Keep
data class PhoneticTwoBean(
    var voiceTwoId: Long,
    var voiceTwoName: String = "",
    var voiceTwoImage: String = "",
    var voiceTwoCount: Int = 0,
    var voiceNum: Int = 0,
    var voiceTwoUrl: String = "",
    var voiceTwoIsVip: Int = 0,
    var voiceTwoGold: Int = 0,
    var playNumber: Int = 0,//播放量
    var collectNum: Int = 0,//收藏量
    var publishNum: Int = 0,//发布量
    var isAd: Boolean = false,//是否为广告类型
    var adType:Int = 0//广告类型
)
