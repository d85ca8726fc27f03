/*
 * Carries one permission's name, a granted flag and a refused flag (default false).
 */
package com.almefen.sound.show.utils.permission

import androidx.annotation.Keep

@Keep
data class Permission(val name: String, val granted: Boolean, val refuse: Boolean = false)
