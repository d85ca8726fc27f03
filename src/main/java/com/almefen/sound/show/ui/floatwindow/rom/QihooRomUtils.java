/*
 * 360 helper: the same shared app-op check. A request tries two explicit pages in order before
 * RomPermission's default pages.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * 360 ROMs: the settings' overlay page, else the 360 security app.
 */
public final class QihooRomUtils {

    private QihooRomUtils() {
    }

    public static boolean checkPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    public static void requestPermission(Context context) {
        // The $ names a nested activity class inside the settings app.
        RomPermission.open(context,
                new Intent().setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"),
                new Intent().setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"));
    }
}
