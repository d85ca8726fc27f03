/*
 * Holds the five string fields partnerid, noncestr, prepayid, sign and timestamp together.
 */
package com.almefen.sound.show.bean

data class WxPayBean(
        var partnerid: String,
        var noncestr: String,
        var prepayid: String,
        var sign: String,
        var timestamp: String
)
