/*
 * Wraps a bottom navigation view inflated from layout_main_bottom_nav. Each item selection's menu
 * item id is forwarded to a single Kotlin callback held in navigationListener. Icons keep their
 * own colors and labels stay visible.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.old.voice.show.R
import kotlinx.android.synthetic.main.layout_main_bottom_nav.view.*

class MainBottomNav @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_main_bottom_nav, this, true)
        // LABELED keeps the text under every item shown, whatever the number of items.
        view_nav_bottom_main.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        // 不着色，保留图标自身的颜色
        view_nav_bottom_main.itemIconTintList = null
        view_nav_bottom_main.setOnNavigationItemSelectedListener {
            invokeListener(it.itemId)
            // Returning true lets the tapped item become the selected one; returning false would
            // keep the old item highlighted.
            return@setOnNavigationItemSelectedListener true
        }
    }

    // Removes the item from the menu, so selecting R.id.main_bottom_tab_act afterwards finds
    // nothing.
    fun removeActivityTab() {
        view_nav_bottom_main.menu.removeItem(R.id.main_bottom_tab_act)
    }

    // Starts as a no-op, so selections made before a listener is set are ignored. Setting a
    // listener replaces the previous one. It is initialized after the init block in declaration
    // order, which works because the callback only reads it when an item is selected later.
    private var navigationListener: (Int) -> Unit = {}

    private fun invokeListener(position: Int) {
        navigationListener.invoke(position)
    }

    fun setOnNavigationItemSelectedListener(listener: (Int) -> Unit) {
        navigationListener = listener
    }

    // Changing the view's selection calls the listener through the item-selected callback above.
    fun setSelectedItemId(id: Int) {
        view_nav_bottom_main.selectedItemId = id
    }
}
