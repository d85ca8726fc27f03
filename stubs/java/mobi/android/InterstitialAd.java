// Local stand-in for the mobi.android ad SDK (mobi.android.InterstitialAd): no ad; loads report onError, nothing is ever ready.
package mobi.android;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.InterstitialAdListener;

public class InterstitialAd {
    public static void loadAd(String adUnitId, InterstitialAdListener listener) { loadAd(adUnitId, null, listener); }

    public static void loadAd(String adUnitId, AdParam param, InterstitialAdListener listener) {
        if (listener != null) NoFill.post(() -> listener.onError(adUnitId, NoFill.MESSAGE));
    }

    public static boolean isReady(String adUnitId) { return false; }

    public static void show(String adUnitId) {}
}
