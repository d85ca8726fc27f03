/*
 * Holds the ad config flags; mOpenAd is true for any openAd value other than 1, the default.
 */
package com.almefen.sound.show.sdk.ad

import androidx.annotation.Keep

@Keep
data class AdConfigOpenBean(
    var version: Long? = 0,
    var openAd: Long = 1
) {
    fun mOpenAd() : Boolean{
       return openAd!=1L
    }
}
