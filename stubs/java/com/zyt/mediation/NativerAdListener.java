// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.NativerAdListener).
package com.zyt.mediation;

public interface NativerAdListener {
    void onAdLoaded(String adUnitId, NativerAdResponse response);
    void onAdClicked(String adUnitId);
    void onAdClosed(String adUnitId);
    void onError(String adUnitId, String error);
}
