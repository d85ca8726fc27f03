// Local stand-in for the TalkingData SDK (com.tendcloud.appcpa.TalkingDataAppCpa): logs, sends nothing; no device id ("").
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channelId) { Log.d("TalkingDataAppCpa", "init channel=" + channelId); }
    public static String getDeviceId(Context context) { return ""; }
    public static void onCustEvent1() { Log.d("TalkingDataAppCpa", "custom event 1"); }
    public static void onCustEvent2() { Log.d("TalkingDataAppCpa", "custom event 2"); }
    public static void onCustEvent3() { Log.d("TalkingDataAppCpa", "custom event 3"); }
}
