/*
 * A SwitchCompat that recolors itself each time the skin changes. It tints the thumb and track
 * with colorAccent when unchecked and colorAccentLight when checked. Both colors are read from the
 * context on every applySkin call, so they follow the active skin's resources.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.old.voice.show.R

import skin.support.widget.SkinCompatSupportable

class SkinCompactSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwitchCompat(context, attrs, defStyleAttr), SkinCompatSupportable {

    override fun applySkin() {
        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        val accentColorLight = ContextCompat.getColor(context, R.color.colorAccentLight)

        // 定义状态数组
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )

        // 定义颜色数组
        val thumbColors = intArrayOf(accentColor, accentColorLight)
        // Each color matches the states array by index: the first is for unchecked, the second for
        // checked.
        val trackColors = intArrayOf(accentColor, accentColorLight)

        // 更新 ThumbTintList 和 TrackTintList
        if (trackDrawable != null && thumbDrawable != null) {
            // Skipped when either drawable is missing, which leaves both drawables with their
            // earlier tint.
            DrawableCompat.setTintList(trackDrawable, ColorStateList(states, trackColors))
            DrawableCompat.setTintList(thumbDrawable, ColorStateList(states, thumbColors))
        }
    }
}
