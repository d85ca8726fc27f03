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
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        if (RomPermission.start(context, intent)) {
            return;
        }
        intent = new Intent();
        intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
        if (!RomPermission.start(context, intent)) {
            RomPermission.openDefault(context);
        }
    }
}
