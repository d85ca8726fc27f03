// Local stand-in for the mobi.android ad SDK (mobi.android.RewardAd): no ad; loads report onError, nothing is ever ready, show does nothing.
package mobi.android;

import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdShowListener;

public class RewardAd {
    public static void loadAd(String adUnitId, RewardAdLoadListener listener) {
        if (listener != null) NoFill.post(() -> listener.onError(adUnitId, NoFill.MESSAGE));
    }

    public static boolean isReady(String adUnitId) { return false; }

    public static void show(String adUnitId, RewardAdShowListener listener) {}
}
