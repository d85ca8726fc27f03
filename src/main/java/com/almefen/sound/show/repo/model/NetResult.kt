/*
 * Generic response wrapper that defaults to code -1, an empty message and null data.
 */
package com.almefen.sound.show.repo.model

import androidx.annotation.Keep

@Keep
data class NetResult<T>(
    var code: Int = -1,
    var message: String = "",
    var data: T? = null,
)
