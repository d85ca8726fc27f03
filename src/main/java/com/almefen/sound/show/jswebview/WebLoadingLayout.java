/*
 * A RelativeLayout that, on loadPage, inflates a loading WebView into itself and shows one of two
 * bundled HTML pages. Script in those pages can call tinyLoading.closePage() to finish the host,
 * which happens only when the context given to the constructor is an Activity.
 */
package com.almefen.sound.show.jswebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.old.voice.show.R;

public class WebLoadingLayout extends RelativeLayout {

    public Context context;

    public WebLoadingLayout(Context context) {
        this(context, null);
    }

    public WebLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void setHostContext(Context hostContext) {
        this.context = hostContext;
    }

    public WebLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHostContext(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void loadPage(String url) {
        try {
            // Each call inflates a fresh copy of the layout into this view; the cast needs the
            // inflated view to be a MyWebView.
            final MyWebView wvLoading = (MyWebView) LayoutInflater.from(getContext()).inflate(R.layout.tinysdk_webview_loading, this)
                    .findViewById(R.id.tinysdk_webview_loading_wv);

            wvLoading.getSettings().setJavaScriptEnabled(true);
            // Methods on this object are reachable from page script under the name tinyLoading,
            // and WebView calls them off the UI thread.
            wvLoading.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void closePage() {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }, "tinyLoading");
            // A url containing "showBack=2" selects loadingHide.html, any other loading.html. A
            // null url throws here after inflation; the empty catch swallows it, leaving the
            // WebView with no page.
            if (url.contains("showBack=2")) {
                wvLoading.loadUrl("file:///android_asset/web/loading/loadingHide.html");
            } else {
                wvLoading.loadUrl("file:///android_asset/web/loading/loading.html");
            }
        } catch (Exception e) {
        }
    }
}
