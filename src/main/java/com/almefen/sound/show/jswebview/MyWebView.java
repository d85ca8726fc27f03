/*
 * A plain WebView whose three constructors all pass the context through wrapContext first. On API
 * 21 and 22 that returns a context created from a new, empty Configuration; on every other version
 * the caller's context is used as it is, matching the range ActivityWebView checks.
 */
package com.almefen.sound.show.jswebview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(wrapContext(context));
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }


    public static Context wrapContext(Context context) {
        Context wrappedContext = context;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            wrappedContext = context.createConfigurationContext(new Configuration());
        }
        return wrappedContext;
    }
}
