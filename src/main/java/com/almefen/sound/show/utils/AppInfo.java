/*
 * Static lookups for install times, the version code, a per-install guid and device identifiers,
 * each taking a Context. Every call queries the package manager or the library again. Only the
 * guid is stored, in the app's own preferences.
 */
package com.almefen.sound.show.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.UUID;

import mobi.anasutil.anay.lite.BaseDataProvider;

/**
 * The install and device values that the config request sends. Package values read 0 when the
 * package cannot be looked up.
 */
public class AppInfo {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package fields. The lookup is of this app's own
            // package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // null lets each getter fall back to 0 instead of throwing.
            return null;
        }
    }

    public static long getFirstTime(Context context) {
        PackageInfo info = packageInfo(context);
        // PackageInfo gives this time in milliseconds since the epoch.
        return info == null ? 0L : info.firstInstallTime;
    }

    public static long getUpdateTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0L : info.lastUpdateTime;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The build id is the version code of the installed build. */
    public static int getBid(Context context) {
        return getVersionCode(context);
    }

    public static String getGaid(Context context) {
        return BaseDataProvider.getGaid(context);
    }

    /** Made once per install and kept, so every request of this install carries the same guid. */
    public static String getGuid(Context context) {
        // The guid lives under key "guid" in the private "app_info" preferences, so clearing app
        // data makes a new one.
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        String guid = sp.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // apply() saves in the background. This call already returns the new value, and later
            // calls read it from the preferences.
            sp.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static String getDeviceId(Context context) {
        // Each call goes back to the library, and nothing is cached here.
        return TalkingDataAppCpa.getDeviceId(context);
    }

    public static String getAndroidId(Context context) {
        return AppInfoUtils.getAndroidId(context);
    }
}
