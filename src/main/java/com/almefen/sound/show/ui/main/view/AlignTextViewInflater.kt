/*
 * Lets the skin-support inflation build a SkinAlignTextView when the tag name equals that exact
 * string, and returns null for any other name.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import skin.support.app.SkinLayoutInflater

class AlignTextViewInflater : SkinLayoutInflater {
    override fun createView(context: Context, name: String?, attrs: AttributeSet): View? {
        return when (name) {
            "me.codeboy.android.aligntextview" -> SkinAlignTextView(context, attrs)
            else -> null
        }
    }
}
