// Local stand-in for the zyt ad mediation SDK (com.zyt.med.internal.splash.SplashAdListener).
package com.zyt.med.internal.splash;

import com.zyt.mediation.SplashAdResponse;

public interface SplashAdListener {
    void onAdLoaded(SplashAdResponse response);
    void onAdShow();
    void onAdClicked();
    void onAdDismiss();
    void onError(String adUnitId, String error);
}
