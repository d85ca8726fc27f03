/*
 * Three extension properties return the privacy screen's toolbar, web view and loading overlay,
 * holding no state between reads.
 */
package kotlinx.android.synthetic.main.activity_privacy

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.almefen.sound.show.jswebview.ActivityWebView
import com.almefen.sound.show.jswebview.WebLoadingLayout
import com.old.voice.show.R

/**
 * View accessors for layout activity_privacy, in the form the Android Extensions plugin gave: each
 * one looks the view up in the activity's content.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

/**
 * Each read searches again, and a missing id fails on access because the declared type is
 * non-null.
 */
val Activity.webView: ActivityWebView
    get() = findViewById(R.id.webView)

val Activity.webview_loading_view: WebLoadingLayout
    get() = findViewById(R.id.webview_loading_view)
