/*
 * Open base type holding a name, a time value and a path, all three excluded from Room
 * persistence.
 */
package com.almefen.sound.show.repo.model

import androidx.annotation.Keep
import androidx.room.Ignore

@Keep
open class AudioAttribute(
    @Ignore
    var mName: String,
    @Ignore
    var time: Long,
    @Ignore
    var path: String,
)
