/*
 * Serializable record of a channel's open flag, name, code and a numeric skin-tab ad setting.
 */
package com.almefen.sound.show.bean

import java.io.Serializable

class VersionControlBean : Serializable{
    /**
     * 是否开启
     */
    var isOpen = false

    /**
     * 渠道名
     */
    var channel: String? = null

    /**
     * 渠道码
     */
    var code: String? = null

    /**
     * 皮肤Tab不需要广告的渠道号
     */
    var no_send_skin_tab_no_ad: Long = 0
}
