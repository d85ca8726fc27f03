/*
 * Helper for MIUI found on other hardware: it checks through the shared app-op and sends an
 * implicit editor intent that carries this app's package.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * A MIUI build known only from its display id: the permission editor is asked for by action
 * alone, and the app's details page is the fallback.
 */
public final class MiuiRomUtilsAlt {

    private MiuiRomUtilsAlt() {
    }

    public static boolean checkPermission(Context context) {
        return RomPermission.checkOp(context);
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // With no explicit component, any activity that handles the action may open; when none
        // does, open falls back.
        RomPermission.open(context, intent);
    }
}
