package com.almefen.sound.show.ui.privacy.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView
import kotlin.jvm.JvmOverloads

/**
 * webview兼容Lollipop
 */
@SuppressLint("NewApi")
open class LollipopFixedWebView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0
) : WebView(context.createConfigurationContext(
        Configuration()
    ), attrs, defStyleAttr, defStyleRes)
