/*
 * Immutable help-entry record; @Keep stops shrinking from removing or renaming it.
 */
package com.almefen.sound.show.ui.main.fragment.help

import androidx.annotation.Keep

@Keep
data class HelpBean(
    val category: String,
    val item: String,
    val isItem: Boolean,
    val layoutType: Int
)
