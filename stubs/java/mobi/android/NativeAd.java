// Local stand-in for the mobi.android ad SDK (mobi.android.NativeAd): no ad; the listener gets onError.
package mobi.android;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;

public class NativeAd {
    public static void loadAd(String adUnitId, AdParam param, NativerAdListener listener) {
        if (listener != null) NoFill.post(() -> listener.onError(adUnitId, NoFill.MESSAGE));
    }
}
