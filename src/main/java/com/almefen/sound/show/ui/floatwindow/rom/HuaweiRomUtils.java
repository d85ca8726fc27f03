/*
 * Huawei helper: the shared app-op decides the check, and a request opens the first system manager
 * page that starts. If none starts, it falls back to RomPermission's default pages.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * EMUI keeps the overlay switch in its phone manager.
 */
public final class HuaweiRomUtils {

    /**
     * Both pages are components of this one package.
     */
    private static final String MANAGER = "com.huawei.systemmanager";

    private HuaweiRomUtils() {
    }

    public static boolean checkPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    /**
     * The float-window monitor of EMUI 3.1, then the notification manager of EMUI 3.0, then the
     * app's details page.
     */
    public static void requestPermission(Context context) {
        RomPermission.open(context,
                new Intent().setClassName(MANAGER, "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"),
                new Intent().setClassName(MANAGER, "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
    }
}
