/*
 * Passes its arguments straight to UrlBuilder.buildConfigUrl and returns that URL.
 */
package com.almefen.sound.show.utils;

public class ConfigUrls {
    public static String buildConfigUrl(String domain, boolean is_m, String moduleId, String fileVersion) {
        return UrlBuilder.buildConfigUrl(domain, is_m, moduleId, fileVersion);
    }
}
