// Local stand-in for the TalkingData SDK (com.tendcloud.appcpa.TalkingDataAppCpa): logs, sends nothing; the device id is the ANDROID_ID.
package com.tendcloud.appcpa;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channelId) { Log.d("TalkingDataAppCpa", "init channel=" + channelId); }
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
    public static void onCustEvent1() { Log.d("TalkingDataAppCpa", "custom event 1"); }
    public static void onCustEvent2() { Log.d("TalkingDataAppCpa", "custom event 2"); }
    public static void onCustEvent3() { Log.d("TalkingDataAppCpa", "custom event 3"); }
}
