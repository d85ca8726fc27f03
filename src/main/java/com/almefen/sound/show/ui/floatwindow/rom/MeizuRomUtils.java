/*
 * Meizu helper: it checks through the shared app-op and opens Flyme's app security page for this
 * app. RomPermission's default pages are the fallback.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Flyme shows the overlay switch on its app security page.
 */
public final class MeizuRomUtils {

    private MeizuRomUtils() {
    }

    public static boolean checkPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        // This passes the app's own package name to the page.
        intent.putExtra("packageName", context.getPackageName());
        RomPermission.open(context, intent);
    }
}
