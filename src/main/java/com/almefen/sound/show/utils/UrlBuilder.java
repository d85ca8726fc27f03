/*
 * Builds the config request URL. Device and app values are gathered into a LinkedHashMap whose
 * insertion order fixes the query-parameter order, joined as key=value pairs with '&', and
 * appended to the domain plus "/m/config" or "/p/config". Only the locale value is URL-encoded;
 * all other values go in as they are. Any exception during building yields an empty string.
 */
package com.almefen.sound.show.utils;

import com.almefen.sound.show.App;
import com.almefen.sound.show.init.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {

    /**
     * Uses form encoding, so a space becomes '+'. The catch returns null, but the Java platform
     * always supports UTF-8.
     */
    public static String urlEncode(String url) {
        String data = null;
        try {
            data = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Joins entries in the map's iteration order. For example, {a=1, b=2} with "&" and "=" gives
     * "a=1&b=2", and an empty map gives "". Values are looked up by the key's string form, so keys
     * are expected to be strings; a null value is written as "null".
     */
    public static String joinParams(Map<?, ?> map, String entryDelimiter, String kvDelimiter) {
        Set<?> keys = map.keySet();
        Iterator<?> it = keys.iterator();
        if (!it.hasNext()) {
            return "";
        } else {
            String key = it.next().toString();
            if (!it.hasNext()) {
                return key + kvDelimiter + map.get(key);
            } else {
                StringBuilder sb = new StringBuilder(64);
                sb.append(key + kvDelimiter + map.get(key));

                while (it.hasNext()) {
                    sb.append(entryDelimiter);
                    String nextKey = it.next().toString();
                    sb.append(nextKey + kvDelimiter + map.get(nextKey));
                }

                return sb.toString();
            }
        }
    }

    public static String buildConfigUrl(String domain, boolean is_m, String moduleId, String fileVersion) {
        try {
            long firstTime = AppInfo.getFirstTime(App.requireInstance());
            long updateTime = AppInfo.getUpdateTime(App.requireInstance());
            // 1 when the first-install time equals the last-update time, meaning the app was never
            // updated; for example, 1000 and 1000 give 1.
            int newUser = firstTime == updateTime ? 1 : 0;
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("pubid", "YOUR_PUB_ID");
            paramsMap.put("moduleid", moduleId);
            paramsMap.put("gaid", AppInfo.getGaid(App.requireInstance()));
            paramsMap.put("guid", AppInfo.getGuid(App.requireInstance()));
            paramsMap.put("pkg_name", App.requireInstance().getPackageName());
            paramsMap.put("pkg_ver", Integer.toString(AppInfo.getVersionCode(App.requireInstance())));
            paramsMap.put("first_time", Long.toString(firstTime));
            paramsMap.put("update_time", Long.toString(updateTime));
            paramsMap.put("new_user", Integer.toString(newUser));
            // A locale string such as "en_US" is encoded before it goes into the map.
            String lc = Locale.getDefault().toString();
            lc = urlEncode(lc);
            paramsMap.put("lc", lc);
            paramsMap.put("bid", Integer.toString(AppInfo.getBid(App.requireInstance())));
            paramsMap.put("device_id", AppInfo.getDeviceId(App.requireInstance()));
            paramsMap.put("android_id", AppInfo.getAndroidId(App.requireInstance()));
            paramsMap.put("tid",AppConfig.getTid());

            // file_ver is added only when a version is given, and it then comes after tid.
            if (fileVersion != null) {
                paramsMap.put("file_ver", fileVersion);
            }

            // Putting an existing key into a LinkedHashMap replaces its value but keeps its
            // original position, so android_id still comes right after device_id.
            paramsMap.put("android_id",AppInfo.getAndroidId(App.requireInstance()));
            String path = is_m ? "/m/config" : "/p/config";
            StringBuilder urlBuilder = new StringBuilder(domain + path);
            urlBuilder.append("?");
            urlBuilder.append(joinParams(paramsMap, "&", "="));
            return urlBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
