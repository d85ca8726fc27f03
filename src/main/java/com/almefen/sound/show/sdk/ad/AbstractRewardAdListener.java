/*
 * Gives empty bodies to the click, show and finish ad callbacks and adds an empty reward hook, so
 * subclasses override only the events they need.
 */
package com.almefen.sound.show.sdk.ad;

import com.zyt.mediation.RewardAdShowListener;

import org.jetbrains.annotations.Nullable;

/**
 * 抽象RewardAd的几个回调方法, 方便适配
 */
public abstract class AbstractRewardAdListener implements RewardAdShowListener {

    @Override
    public void onADClick(@Nullable String adId) {}

    @Override
    public void onADShow(@Nullable String adId) {}

    @Override
    public void onADFinish(@Nullable String adId, boolean isCompleted) {}

    public void onRewardEvent(@Nullable String adId, @Nullable String rewardTask) {}
}
