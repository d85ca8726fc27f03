// Local stand-in for the mobi.android ad SDK (mobi.android.SplashAd): no ad; the listener gets onError.
package mobi.android;

import android.app.Activity;
import com.zyt.med.internal.splash.SplashAdListener;

public class SplashAd {
    public static void loadAd(Activity activity, String adUnitId, SplashAdListener listener) {
        if (listener != null) NoFill.post(() -> listener.onError(adUnitId, NoFill.MESSAGE));
    }
}
