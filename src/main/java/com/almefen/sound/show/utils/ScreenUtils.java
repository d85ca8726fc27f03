/*
 * Reads the display metrics on every call, so the results follow the context's current
 * configuration.
 */
package com.almefen.sound.show.utils;

import android.content.Context;

/** Screen size and dp conversions for a given context. */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dp(Context context, float px) {
        // Adding 0.5 rounds to the nearest dp: 50 px at density 3.0 gives 16.67 + 0.5, which is
        // 17.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDp(Context context, float px) {
        return px2dp(context, px);
    }
}
