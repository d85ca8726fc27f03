// Local stand-in for the bytedance AppLog SDK (com.bytedance.applog.AppLog): logs events, sends nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;
import org.json.JSONObject;

public class AppLog {
    public static void init(Context context, InitConfig config) { Log.d("AppLog", "init channel=" + config.channel); }
    public static void onEventV3(String event, JSONObject params) { Log.d("AppLog", "event " + event + " " + params); }
}
