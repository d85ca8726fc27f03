/*
 * Shared helpers for the per-vendor classes. checkOp answers whether this app may draw overlays.
 * open tries vendor settings pages in the order given, then the standard pages. Each attempt that
 * finds no matching or reachable activity is logged and skipped instead of thrown.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import com.almefen.sound.show.utils.LogUtils;

/**
 * What the ROM helpers share: the overlay app-op check and the settings pages to fall back on.
 */
final class RomPermission {

    private static final String TAG = "RomPermission";
    private static final String OP_SYSTEM_ALERT_WINDOW = "android:system_alert_window";

    private RomPermission() {
    }

    /**
     * The overlay app-op of this app. Before KitKat there is no app-op, so it counts as allowed;
     * from M on the standard check answers as well.
     */
    static boolean checkOp(Context context) {
        // From M on, a false from canDrawOverlays still falls through to the app-op query, so
        // either source can allow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOpsManager, or any mode other than allowed, counts as denied.
            return manager != null && manager.checkOpNoThrow(OP_SYSTEM_ALERT_WINDOW,
                    Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            LogUtils.logWarning(TAG, "checkOp " + e);
            return false;
        }
    }

    /** Starts the page in a new task; false when no activity takes the intent. */
    static boolean start(Context context, Intent intent) {
        // The flag lets a context that is not an activity, such as the application or a service,
        // start the page. It is added to the caller's own intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.logWarning(TAG, "no page for " + intent + ": " + e);
            return false;
        }
    }

    /** The first of pages that starts, else the default page. */
    static void open(Context context, Intent... pages) {
        // With no pages given, this goes straight to the default page.
        for (Intent page : pages) {
            if (start(context, page)) {
                return;
            }
        }
        openDefault(context);
    }

    /**
     * The standard overlay page from M on, this app's details page below M.
     */
    private static void openDefault(Context context) {
        // The package uri points both standard pages at this app.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri))) {
            return;
        }
        // This is reached below M, or when the overlay page cannot start.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }
}
