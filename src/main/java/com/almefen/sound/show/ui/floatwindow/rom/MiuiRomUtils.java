/*
 * Xiaomi helper: it checks through the shared app-op. A request tries two explicit permission
 * editor pages in turn, and RomPermission falls back to the standard pages when neither starts.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * MIUI keeps the overlay switch in its own permission editor.
 */
public final class MiuiRomUtils {

    private static final String ACTION_PERM_EDITOR = "miui.intent.action.APP_PERM_EDITOR";
    private static final String PERM_CENTER = "com.miui.securitycenter";

    private MiuiRomUtils() {
    }

    public static boolean checkPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    /**
     * The editor of MIUI 8 and later, then that of MIUI 6/7, then this app's details page.
     */
    public static void requestPermission(Context context) {
        RomPermission.open(context,
                editor(context, "com.miui.permcenter.permissions.PermissionsEditorActivity"),
                editor(context, "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
    }

    /**
     * Each page gets the action, the component and this app's package name as extra_pkgname. A
     * fresh intent is built per page because start adds a flag to the intent it is given.
     */
    private static Intent editor(Context context, String page) {
        return new Intent(ACTION_PERM_EDITOR).setClassName(PERM_CENTER, page)
                .putExtra("extra_pkgname", context.getPackageName());
    }
}
