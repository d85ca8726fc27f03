/*
 * Static helpers that show a short or long toast, using the App instance as context. On API level
 * 25 any exception from showing the toast is swallowed and the toast is dropped; on other levels
 * exceptions reach the caller.
 */
package com.almefen.sound.show.utils;

import android.os.Build;
import android.widget.Toast;

import com.almefen.sound.show.App;

import org.jetbrains.annotations.Nullable;

public final class ToastUtils {
    /**
     * The methods are static, so callers do not need this instance.
     */
    public static final ToastUtils INSTANCE = new ToastUtils();


    public static void showShortToast(@Nullable String content) {
        // API 25 is Android 7.1; only there is the call wrapped.
        if (Build.VERSION.SDK_INT == 25){
            try {
                Toast.makeText(App.getInstance(), content,Toast.LENGTH_SHORT).show();
            }catch (Exception e){
            }
        }else {
            Toast.makeText(App.getInstance(), content,Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(@Nullable String content) {
        if (Build.VERSION.SDK_INT == 25){
            try {
                Toast.makeText(App.getInstance(), content,Toast.LENGTH_LONG).show();
            }catch (Exception e){
            }
        }else {
            Toast.makeText(App.getInstance(), content,Toast.LENGTH_LONG).show();
        }
    }
}
