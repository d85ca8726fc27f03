// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.RewardAdShowListener).
package com.zyt.mediation;

public interface RewardAdShowListener {
    void onADShow(String adUnitId);
    void onADClick(String adUnitId);
    void onADFinish(String adUnitId, boolean finished);
}
