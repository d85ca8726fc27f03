/*
 * Two callbacks with no arguments: an implementer learns that a play began or ended, but not for
 * which row.
 */
package com.almefen.sound.show.ui.floatwindow

/**
 * Told by [AudioAttributeAdapter] when a row is tapped (its play is pending for the set delay) and
 * when that play starts or completes.
 */
interface AudioItemListener {
    fun onPlayStarted()
    fun onPlayStopped()
}
