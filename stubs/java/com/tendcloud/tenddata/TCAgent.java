// Local stand-in for the TalkingData SDK (com.tendcloud.tenddata.TCAgent): logs, sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channelId) { log("init channel=" + channelId); }
    /**
     * Empty, so crashes go unreported, whereas TalkingData reports uncaught exceptions when this
     * is true.
     */
    public static void setReportUncaughtExceptions(boolean report) {}
    public static void onEvent(Context context, String eventId) { log("event " + eventId); }
    public static void onEvent(Context context, String eventId, String label) { log("event " + eventId + " label=" + label); }
    public static void onPageStart(Context context, String pageName) { log("page start " + pageName); }
    public static void onPageEnd(Context context, String pageName) { log("page end " + pageName); }

    private static void log(String msg) { if (LOG_ON) Log.d("TCAgent", msg); }
}
