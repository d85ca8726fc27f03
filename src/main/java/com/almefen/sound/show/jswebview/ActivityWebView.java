/*
 * A BridgeWebView that turns on JavaScript and DOM storage, registers the shared JsHandlers on
 * itself, and swaps in a retry tip when a page fails to load. The host should call bindViews to
 * supply the root layout and loading view, and must call setErrorListener before any load error,
 * because setErrorPage calls the listener with no null check. The start URL lives in a static
 * field, so every instance shares the last URL given to setLoadUrl, and a retry from the tip
 * reloads that shared URL.
 */
package com.almefen.sound.show.jswebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.old.voice.show.R;

public class ActivityWebView extends BridgeWebView implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; loadStartUrl does nothing while it is empty.
     */
    public static String startUrl = "";
    public Activity activity;
    public View loadingView;    // 加载界面

    public RelativeLayout rootLayout;

    public ActivityWebView(Context context) {
        super(wrapContext(context));
        init(context);
    }

    public ActivityWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
        init(context);

    }

    public ActivityWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
        init(context);
    }

    /**
     * On API 21 and 22 the view is built on a context made from a new, empty Configuration; other
     * versions get the caller's context unchanged. init still receives the original context, so
     * the captured Activity is the caller's.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    @Override
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public String getTinyStartUrl() {
        return startUrl;
    }

    public void bindViews(RelativeLayout root, View loadingView) {
        this.rootLayout = root;
        this.loadingView = loadingView;
    }

    public ErrorPageListener errorListener;

    public void setErrorListener(ErrorPageListener errorPageListener) {
        this.errorListener = errorPageListener;
    }

    @Override
    public void setErrorPage(String url) {
        log("setErrorPage = " + url);

        // A missing errorListener throws NullPointerException here, before any view is changed.
        errorListener.onError();

        // With no bound root, only the listener runs and no tip is shown.
        final RelativeLayout root = rootLayout;
        if (root == null) {
            return;
        }
        final View webLoadingView = root.findViewById(R.id.tinysdk_webview_loading_view);
        webLoadingView.setVisibility(View.INVISIBLE);
        setVisibility(View.INVISIBLE);

        // Loading view and this WebView are hidden and the tip shown; tapping the tip reverses
        // that and reloads the shared start URL.
        final ViewGroup badTipLayout = root.findViewById(R.id.tinysdk_network_bad_tip_ll);
        badTipLayout.setVisibility(View.VISIBLE);
        badTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                badTipLayout.setVisibility(View.GONE);
                webLoadingView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                loadStartUrl();
            }
        });
        // Finishes the Activity captured in init, unless none was captured or it is already
        // finishing.
        rootLayout.findViewById(R.id.tinysdk_webview_back_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.finish();
            }
        });
    }

    /**
     * Null or empty input is stored and loaded as an empty string, which also makes later
     * loadStartUrl calls do nothing.
     */
    public void setLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        startUrl = url;
        loadUrl(startUrl);
    }

    /**
     * The Activity is captured first so the back icon in setErrorPage can use it; settings,
     * clients and handler registration then run in that order.
     */
    public final void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        configureSettings(context);
        setupClients(context);
        setupBridge(context);
        try {
            setBackgroundColor(Color.parseColor(""));
        } catch (RuntimeException e) {
            // The colour is left as written; one that does not parse keeps the default background.
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings(Context context) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    public void setupClients(final Context context) {
        // The "hello" message goes through the bridge with an empty callback, so any reply is
        // dropped.
        send("hello", new Callback() {
            @Override
            public void onCallBack(String jsonMessage) {
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Line number and source id are joined with no separator between them.
                Log.d("MyApplication", message + " -- From line "
                        + lineNumber + "" + sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading view is hidden only at 100 percent and only if bindViews supplied
                // one.
                if (newProgress == 100) {
                    if (loadingView != null) {
                        loadingView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    public final void setupBridge(Context context) {
        registerBridge(context);
    }

    public final void registerBridge(Context context) {
        // Passes this view so the shared handlers attach to it.
        JsHandlers.getInstance().registerHandlers(this);
    }


    public interface ErrorPageListener {
        void onError();
    }

    public final void loadStartUrl() {
        if (!TextUtils.isEmpty(startUrl)) {
            log("startLoad url = " + startUrl);
            loadUrl(startUrl);
        }
    }

    /**
     * Empty, so registering this view as a click listener has no effect.
     */
    @Override
    public void onClick(View v) {

    }

    // no-op log
    public static void log(String message) {
    }
}
