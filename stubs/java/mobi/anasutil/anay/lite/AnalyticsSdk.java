// Local stand-in for the anay-lite analytics SDK (mobi.anasutil.anay.lite.AnalyticsSdk): logs events, sends nothing.
package mobi.anasutil.anay.lite;

import android.util.Log;

public class AnalyticsSdk {
    public static void sendEvent(String packageName, String eventId, String extra, String a, String b, String c) {
        Log.d("AnalyticsSdk", "event " + eventId + (extra != null ? " extra=" + extra : ""));
    }

    public static void sendRealActiveEvent() { Log.d("AnalyticsSdk", "real active event"); }
}
