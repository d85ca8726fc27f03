/*
 * A web view with the standard view constructor overloads; it adds no members, so it behaves
 * exactly as LollipopFixedWebView.
 */
package com.almefen.sound.show.ui.privacy.view

import android.content.Context
import android.util.AttributeSet
import kotlin.jvm.JvmOverloads

class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LollipopFixedWebView(context, attrs, defStyleAttr, defStyleRes)
