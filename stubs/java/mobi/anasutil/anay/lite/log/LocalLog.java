// Local stand-in for the anay-lite analytics SDK (mobi.anasutil.anay.lite.log.LocalLog): writes to logcat.
package mobi.anasutil.anay.lite.log;

import android.util.Log;

public class LocalLog {
    public static void e(String message) { Log.e("LocalLog", String.valueOf(message)); }
}
