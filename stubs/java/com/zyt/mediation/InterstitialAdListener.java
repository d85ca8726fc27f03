// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.InterstitialAdListener).
package com.zyt.mediation;

public interface InterstitialAdListener {
    void onAdLoaded(String adUnitId, InterstitialAdResponse response);
    void onAdClicked(String adUnitId);
    void onAdClosed(String adUnitId);
    void onError(String adUnitId, String error);
}
