// Local stand-in for the anay-lite analytics SDK (mobi.anasutil.anay.lite.BaseDataProvider): there is no advertising-id service here, so no GAID (null).
package mobi.anasutil.anay.lite;

import android.content.Context;

public class BaseDataProvider {
    public static String getGaid(Context context) { return null; }
}
