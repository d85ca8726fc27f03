/*
 * Shows a web page inside an activity whose layout is built entirely in code. initViews stacks a
 * toolbar, a thin horizontal progress bar and a FrameLayout that holds the BaseWebView.
 * configureWebView then sets the web view's settings, download handling, chrome client and
 * navigation client, and loads the "url" intent extra. The loadFailed flag is shared between the
 * two clients, so an error seen by either one also steers what onPageFinished does. onCreate must
 * call initViews before configureWebView, because configureWebView reads webView and progressBar.
 * The remaining methods forward lifecycle and back-key events to the web view and tear it down in
 * onDestroy.
 */
package com.almefen.sound.show.ui.privacy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.old.voice.show.R;
import com.almefen.sound.show.base.BaseCompatActivity;
import com.almefen.sound.show.ui.privacy.view.BaseWebView;
import com.almefen.sound.show.utils.MediaUtils;

import java.net.URISyntaxException;

/**
 * 在webview的外层增加了一个FrameLayout，webview的显示都交给这个FrameLayout来实现
 */
public class WebActivity extends BaseCompatActivity {
    /**
     * Created in initViews and set to null at the end of onDestroy.
     */
    public BaseWebView webView;
    /**
     * Set to true by either onReceivedError overload or by a page title containing "error".
     * Nothing in this class resets it, so once it is set, every later onPageFinished takes the
     * error branch.
     */
    public boolean loadFailed = false;
    /**
     * Holds the web view plus any overlay children; removeNonWebViews keeps only the child whose
     * id is R.id.web_activity_web_view.
     */
    public FrameLayout webContainer;
    /**
     * A horizontal bar 2dp high that onProgressChanged drives from 0 to 100 and then hides.
     */
    public ProgressBar progressBar;

    /**
     * Must run after initViews; it needs webView, progressBar and the activity intent.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        final WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Together with overview mode, pages laid out for a wide viewport are zoomed out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Downloads are not saved in the app; the URL goes out as an ACTION_VIEW intent so another
        // app handles it.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Location access is always denied, and retain=false means the origin is asked
                // about again on its next request.
                callback.invoke(origin, false, false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 60 the bar shows 60 and overlay children are stripped, but the bar
                // stays visible until progress reaches exactly 100.
                progressBar.setProgress(newProgress);
                if (newProgress > 50) {
                    removeNonWebViews();
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                    // The match ignores case, so a page titled "404 Error" counts as a failed load
                    // even when the HTTP layer reported none.
                    if (title.toLowerCase().contains("error")) {
                        loadFailed = true;
                        showErrorPage();
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This uses the flag instead of the callback result because the error callbacks
                // for a load run before its finish.
                if (loadFailed) {
                    showErrorPage();
                } else {
                    removeNonWebViews();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadFailed = true;
                showErrorPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Adding BROWSABLE and clearing the component and selector means only
                            // activities that accept browsable intents can match, not a component
                            // named inside the URI.
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                // Request code -1 means no result is expected back.
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // Covers schemes such as mailto: or tel:. A failed launch is only logged, and
                    // the link is still consumed.
                    if (!url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Loading into the same view keeps navigation inside this activity instead of an
                // external browser.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                showErrorPage();
            }
        });
        // A missing or empty extra leaves the web view blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Removes every child of webContainer except the one carrying the web view's id.
     */
    public final void removeNonWebViews() {
        int childCount = webContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = webContainer.getChildAt(i);
            if (child.getId() != R.id.web_activity_web_view) {
                webContainer.removeView(child);
            }
        }
    }

    /**
     * It is public and non-final, so a subclass can replace what the error state shows; here it
     * only strips overlays.
     */
    public void showErrorPage() {
        removeNonWebViews();
    }

    public void resetContainer() {
        removeNonWebViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before configureWebView attaches clients and loads the URL.
        initViews();
        configureWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webContainer.getParent()).removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        // Loading about:blank drops the current page content before the web view is destroyed.
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.pauseTimers();
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; only once there is none does the activity handle the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity instead of navigating within the page.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        // The web view is resumed before super.onResume, mirroring onPause, which pauses it after
        // super.
        webView.onResume();
        super.onResume();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Builds the whole layout in code; toolbar and progress bar sit above a container that takes
     * the remaining height.
     */
    public final void initViews() {
        webView = new BaseWebView(this);
        // removeNonWebViews relies on this id to tell the web view from the other children.
        webView.setId(R.id.web_activity_web_view);
        webContainer = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, layoutParams);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        linearLayout.addView(toolbar);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(2.0F)));
        linearLayout.addView(progressBar);
        // Height 0 with weight 1 lets the container fill whatever space the toolbar and bar leave.
        linearLayout.addView(webContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setContentView(linearLayout);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        // Get a reference for the ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enable up navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // At this point the container holds only the web view, so this call changes nothing yet.
        resetContainer();
    }
}
