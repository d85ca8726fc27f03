/*
 * Pairs a version number, 0 by default, with a possibly null list of skins.
 */
package com.almefen.sound.show.ui.main.activity.skin.bean

import androidx.annotation.Keep

@Keep
data class SkinWrapperBean(
    var version: Long = 0,
    var skinList: List<SkinBean>?
)
