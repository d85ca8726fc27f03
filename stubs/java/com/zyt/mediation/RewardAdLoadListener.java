// Local stand-in for the zyt ad mediation SDK (com.zyt.mediation.RewardAdLoadListener).
// Default (empty) methods: the app's jswebview/RewardAdHandler implements it without overriding any.
package com.zyt.mediation;

public interface RewardAdLoadListener {
    default void onLoaded(String adUnitId, RewardAdResponse response) {}
    default void onError(String adUnitId, String error) {}
}
