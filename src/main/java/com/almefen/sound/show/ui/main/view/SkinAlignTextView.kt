/*
 * Adds skin switching to CBAlignTextView by pairing it with skin-support's background and text
 * helpers. Both helpers read the view's attributes at construction. Each setter override first
 * makes the normal call and then passes the same resource ids to the matching helper. This lets
 * applySkin reload those resources for the new skin.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes

import me.codeboy.android.aligntextview.CBAlignTextView

import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class SkinAlignTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CBAlignTextView(context, attrs), SkinCompatSupportable {
    private var skinTextHelper: SkinCompatTextHelper =
        SkinCompatTextHelper.create(this)
    private var skinBackgroundHelper: SkinCompatBackgroundHelper =
        SkinCompatBackgroundHelper(this)

    /**
     * Runs after both helper properties are initialized, because they are declared above this
     * block.
     */
    init {
        skinBackgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        skinTextHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    /**
     * The background is reapplied before the text; each helper works from what it loaded or was
     * told through the overrides below.
     */
    override fun applySkin() {
        skinBackgroundHelper.applySkin()
        skinTextHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes resId: Int) {
        super.setBackgroundResource(resId)
        skinBackgroundHelper.onSetBackgroundResource(resId)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        @DrawableRes left: Int, @DrawableRes top: Int,
        @DrawableRes right: Int, @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom)
        skinTextHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        @DrawableRes left: Int, @DrawableRes top: Int,
        @DrawableRes right: Int, @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        skinTextHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setTextAppearance(resId: Int) {
        // Routes through the two-argument overload, so the text helper is notified whichever
        // overload is called.
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context?, resId: Int) {
        super.setTextAppearance(context, resId)
        skinTextHelper.onSetTextAppearance(context, resId)
    }
}
