/*
 * Checks whether the app may draw an overlay and, if it may not, leads the user toward granting
 * it. It also adds or removes a single voice-change floating view through the system
 * WindowManager. From Android M on, the check and the request go through the platform overlay
 * setting. Below M, RomDetector picks a per-ROM helper class. Each request first shows a confirm
 * prompt through showPermissionDialog, and only the positive button goes on to a settings screen.
 * The removed flag makes showWindow and dismissWindow alternate, and the singleton keeps this
 * state across calls.
 */
package com.almefen.sound.show.ui.floatwindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.almefen.sound.show.ui.floatwindow.rom.HuaweiRomUtils;
import com.almefen.sound.show.ui.floatwindow.rom.MeizuRomUtils;
import com.almefen.sound.show.ui.floatwindow.rom.MiuiRomUtils;
import com.almefen.sound.show.ui.floatwindow.rom.MiuiRomUtilsAlt;
import com.almefen.sound.show.ui.floatwindow.rom.QihooRomUtils;
import com.almefen.sound.show.ui.floatwindow.rom.RomDetector;
import com.almefen.sound.show.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 悬浮窗管理类
 */
public class FloatWindowManager {
    /**
     * True while no float view is attached. showWindow sets it to false and dismissWindow sets it
     * back, so each call acts only when the other one ran last.
     */
    public boolean removed = true;
    /**
     * Fetched from the application context on the first showWindow and reused after that.
     */
    public WindowManager windowManager = null;
    public VoiceChangeFloatWindow floatWindow = null;
    /**
     * The last permission prompt shown, kept so that a new prompt can close one that is still on
     * screen.
     */
    public Dialog permissionDialog;
    /**
     * volatile, so a thread that reads it outside the lock in getInstance sees a fully built
     * object.
     */
    public static volatile FloatWindowManager instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from each creating one.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * The action name is read reflectively from a static field, hence get(null), and a missing
     * field throws NoSuchFieldException to the caller. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start the screen, and the package: URI points that screen at this app.
     */
    public static void openOverlaySettings(Context context)
                    throws NoSuchFieldException, IllegalAccessException {
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Object action = field.get(null);
        Intent intent = new Intent(action.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * On M and later the platform check decides. Below M, the first matching RomDetector test
     * picks a helper. If none match, the default check runs, and below M it skips reflection and
     * returns true.
     */
    public boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkOverlayPermissionDefault(context);
        } else if (RomDetector.isMiui()) {
            return checkPermissionMiui(context);
        } else if (RomDetector.isMeizu()) {
            return checkPermissionMeizu(context);
        } else if (RomDetector.isHuawei()) {
            return checkPermissionHuawei(context);
        } else if (RomDetector.isQihoo()) {
            return checkPermissionQihoo(context);
        } else if (RomDetector.isMiuiAlt()) {
            return checkPermissionMiuiAlt(context);
        }
        return checkOverlayPermissionDefault(context);
    }

    /**
     * Follows the same dispatch as checkOverlayPermission, but below M with no matching ROM
     * nothing is shown or opened.
     */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionDefault(context);
        } else if (RomDetector.isMiui()) {
            requestPermissionMiui(context);
        } else if (RomDetector.isMeizu()) {
            requestPermissionMeizu(context);
        } else if (RomDetector.isHuawei()) {
            requestPermissionHuawei(context);
        } else if (RomDetector.isQihoo()) {
            requestPermissionQihoo(context);
        } else if (RomDetector.isMiuiAlt()) {
            requestPermissionMiuiAlt(context);
        }
    }

    /**
     * Example: on M or later with canDrawOverlays returning false, result becomes false. If the
     * reflective call throws, the warning is logged and result stays true, so the method then
     * reports the permission as granted.
     */
    public final boolean checkOverlayPermissionDefault(Context context) {
        if (RomDetector.isMeizu()) {
            return checkPermissionMeizu(context);
        }
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method method = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) method.invoke(null, context);
            } catch (Exception e) {
                LogUtils.logWarning("FloatWindowManager", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * The generic prompt appears only on M or later when the first ROM test fails. Below M this
     * method does nothing unless that ROM test matches.
     */
    public final void requestPermissionDefault(Context context) {
        if (RomDetector.isMeizu()) {
            requestPermissionMeizu(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionDialog(context, new PermissionCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted) {
                        try {
                            openOverlaySettings(context);
                        } catch (Exception e) {
                            LogUtils.logWarning("FloatWindowManager", Log.getStackTraceString(e));
                        }
                    } else {
                        LogUtils.logDebug("FloatWindowManager", "user manually refuse OVERLAY_PERMISSION");
                    }
                }
            });
        }
    }

    public final boolean checkPermissionMeizu(Context context) {
        return MeizuRomUtils.checkPermission(context);
    }

    /**
     * Each request method follows one pattern: it shows the confirm prompt and calls the ROM
     * helper only when the user taps the positive button. A refusal is only logged.
     */
    public final void requestPermissionMeizu(Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    MeizuRomUtils.requestPermission(context);
                } else {
                    LogUtils.logWarning("FloatWindowManager", "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    public final boolean checkPermissionMiui(Context context) {
        return MiuiRomUtils.checkPermission(context);
    }

    public final void requestPermissionMiui(Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    MiuiRomUtils.requestPermission(context);
                } else {
                    LogUtils.logWarning("FloatWindowManager", "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    public final boolean checkPermissionMiuiAlt(Context context) {
        return MiuiRomUtilsAlt.checkPermission(context);
    }

    public final void requestPermissionMiuiAlt(Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    MiuiRomUtilsAlt.requestPermission(context);
                } else {
                    LogUtils.logWarning("FloatWindowManager", "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    public final boolean checkPermissionHuawei(Context context) {
        return HuaweiRomUtils.checkPermission(context);
    }

    public final void requestPermissionHuawei(Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    HuaweiRomUtils.requestPermission(context);
                } else {
                    LogUtils.logWarning("FloatWindowManager", "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    public final boolean checkPermissionQihoo(Context context) {
        return QihooRomUtils.checkPermission(context);
    }

    public final void requestPermissionQihoo(Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    QihooRomUtils.requestPermission(context);
                } else {
                    LogUtils.logWarning("FloatWindowManager", "ROM:360, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    public final void showPermissionDialog(Context context, PermissionCallback callback) {
        showPermissionDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", callback);
    }

    /**
     * Any prompt still visible is dismissed first, so only one stays on screen. The callback runs
     * before the dialog closes. Because the dialog is cancelable, closing it with back or a tap
     * outside presses neither button, and then the callback is never called.
     */
    public final void showPermissionDialog(Context context, String message, PermissionCallback callback) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle("")
            .setMessage(message).setPositiveButton("现在去开启", (dialog, which) -> {
                callback.onResult(true);
                dialog.dismiss();
            }).setNegativeButton("暂不开启", (dialog, which) -> {
                callback.onResult(false);
                dialog.dismiss();
            }).create();
        permissionDialog.show();
    }

    /**
     * Each call that passes the guard builds a new VoiceChangeFloatWindow from the given context,
     * marks it as showing and adds it with its own default layout params. Exceptions are logged,
     * not thrown.
     */
    public void showWindow(Context context) {
        if (!removed) {
            LogUtils.logWarning("FloatWindowManager", "view is already added here");
            return ;
        }
        try {
            removed = false;
            // The application context is used so the service is not tied to the activity that was
            // passed in.
            if (windowManager == null) {
                windowManager = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            }
            floatWindow = new VoiceChangeFloatWindow(context);
            floatWindow.setIsShowing(true);
            windowManager.addView(floatWindow, floatWindow.getDefaultParams());
        } catch (Exception e) {
            LogUtils.logWarning("FloatWindowManager", "showWindow" + Log.getStackTraceString(e));
        }
    }

    /**
     * removeViewImmediate detaches the view at once rather than on the next layout pass. Failures
     * are logged, not thrown.
     */
    public void dismissWindow() {
        if (removed) {
            LogUtils.logWarning("FloatWindowManager", "window can not be dismiss cause it has not been added");
            return;
        }
        try {
            removed = true;
            floatWindow.setIsShowing(false);
            if (windowManager != null && floatWindow != null) {
                windowManager.removeViewImmediate(floatWindow);
            }
        } catch (Exception e) {
            LogUtils.logWarning("FloatWindowManager", "dismissWindow" + Log.getStackTraceString(e));
        }
    }

    /**
     * Receives true for the positive button and false for the negative one from
     * showPermissionDialog.
     */
    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }
}
