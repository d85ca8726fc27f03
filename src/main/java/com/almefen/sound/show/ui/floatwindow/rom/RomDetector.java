/*
 * Tells which vendor ROM the device runs by substring tests on Build.MANUFACTURER, Build.DISPLAY
 * and Build.FINGERPRINT, each turned to lower case first. The tests are independent, so more than
 * one can be true on the same device.
 */
package com.almefen.sound.show.ui.floatwindow.rom;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the ROM apart from the build properties alone.
 */
public final class RomDetector {

    private RomDetector() {
    }

    /**
     * A null property becomes an empty string, which matches no test. Locale.ROOT keeps the case
     * folding the same under any device locale.
     */
    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    /** Xiaomi hardware (MIUI as shipped). */
    public static boolean isMiui() {
        return lower(Build.MANUFACTURER).contains("xiaomi");
    }

    /** MIUI on other hardware, seen only in the build's display id or fingerprint. */
    public static boolean isMiuiAlt() {
        return lower(Build.DISPLAY).contains("miui") || lower(Build.FINGERPRINT).contains("miui");
    }

    /** Meizu hardware or a Flyme build. */
    public static boolean isMeizu() {
        return lower(Build.MANUFACTURER).contains("meizu") || lower(Build.DISPLAY).contains("flyme");
    }

    /** Huawei (EMUI) hardware. */
    public static boolean isHuawei() {
        return lower(Build.MANUFACTURER).contains("huawei");
    }

    /** 360 (QiKU) hardware. */
    public static boolean isQihoo() {
        String manufacturer = lower(Build.MANUFACTURER);
        // Example: a manufacturer of QIKU becomes qiku and matches.
        return manufacturer.contains("qiku") || manufacturer.contains("360");
    }
}
