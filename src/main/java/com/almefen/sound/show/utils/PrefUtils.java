/*
 * Static getters and setters for int, long and boolean values, all stored in the single private
 * SharedPreferences file "pref_utils". Each call looks the file up again through the App instance,
 * apart from the Context overload of getBoolean. Writes use apply, so the new value is visible in
 * memory at once and is saved to disk in the background. Reading a key with a different type than
 * it was stored under throws a ClassCastException.
 */
package com.almefen.sound.show.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.almefen.sound.show.App;

public class PrefUtils {
    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = App.requireInstance().getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = App.requireInstance().getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as -1.
     */
    public static long getLong(String key) {
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = App.requireInstance().getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = App.requireInstance().getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Reads the same "pref_utils" file through whatever Context is passed; the two-argument form
     * passes the App instance.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(App.requireInstance(), key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = App.requireInstance().getSharedPreferences("pref_utils", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
