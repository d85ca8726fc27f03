/*
 * A simpler row than MineItem: it inflates ItemMine1Binding, sets the icon, an optional tint and
 * the title from R.styleable.MineItem1 at construction, and lets callers change the title later.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.old.voice.show.R
import com.almefen.sound.show.databinding.ItemMine1Binding

class MineItem1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ItemMine1Binding.inflate(LayoutInflater.from(context), this, true)

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MineItem1, defStyleAttr, 0)
        val icon = array.getDrawable(0)
        // Indices 0 to 2 must match the order of the styleable's attributes. A color of -1 means
        // no tint was given, so the icon keeps its own colors.
        val iconTint = array.getColor(1, -1)
        val title = array.getString(2) ?: ""
        icon?.let { binding.imageIcItemMine.setImageDrawable(it) }
        binding.textTitleItemMine.text = title
        if (iconTint != -1) {
            binding.imageIcItemMine.imageTintList = ColorStateList.valueOf(iconTint)
        }
        array.recycle()
    }

    fun setTitle(title: String) {
        binding.textTitleItemMine.text = title
    }
}
