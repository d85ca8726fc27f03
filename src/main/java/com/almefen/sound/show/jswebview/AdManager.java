/*
 * Wraps the ad SDK's native, rewarded and interstitial ad calls for the web bridge, and reports
 * each outcome to a Callback as AdLifeInfo JSON carrying a life code. Native ads are either
 * preloaded into AdCache or loaded and drawn into the container held by JsHandlers, and that
 * container must be set before the load finishes. Interstitials and reward ads are loaded first
 * and shown later, with readiness checked through the SDK's isReady. Showing an interstitial parks
 * the caller's Callback in AdCache so that the close event can reach it through
 * invokeLifeCallback.
 */
package com.almefen.sound.show.jswebview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.InterstitialAdListener;
import com.zyt.mediation.InterstitialAdResponse;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;
import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

import mobi.android.InterstitialAd;
import mobi.android.NativeAd;
import mobi.android.RewardAd;

public class AdManager {

    /**
     * The JVM creates INSTANCE, and with it the single AdManager, once on first use of the enum,
     * so no explicit locking is needed.
     */
    public enum Singleton {

        INSTANCE;

        public AdManager instance;

        Singleton() {
            instance = new AdManager();
        }

        public AdManager getInstance() {
            return instance;
        }

    }

    public static AdManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * 展示原生广告
     * @param adId 广告id
     */
    public void showNativeAd(final String adId, Context context , int w ,int h , final Callback callback) {
        // Each call gets its own AdLifeInfo, so codes from separate requests stay apart; here only
        // onError reports through it.
        final AdLifeInfo info = new AdLifeInfo();
        final AdParam adParam = AdParam.create().setSize(w, h).build();
        NativeAd.loadAd(adId, adParam, new NativerAdListener() {

            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                // showDotAd sets this container just before starting the load. If it is null, the
                // ad is loaded but not drawn, and no success code is sent in either case.
                ViewGroup container = JsHandlers.getInstance().getContainer();
                if (null != container) {
                    // showDotAd creates the container invisible, so it only appears once an ad is
                    // ready; clearing old children keeps a single ad in it.
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    nativerAdResponse.show(container);
                }
                // Clears the cached response for this slot, so a later cacheNativeAd call loads
                // again instead of answering 2 from the cache.
                AdCache.getInstance().removeResponse(adId);
            }

            @Override
            public void onAdClicked(String s) {
            }

            @Override
            public void onAdClosed(String s) {
            }

            @Override
            public void onError(String placeId, String message) {
                // Code 5 is the failure code used throughout this class, both for load errors and
                // for shows of an ad that is not ready.
                info.setLifeCode(5);
                if (callback != null) callback.onCallBack(info.toJson());
            }
        });
    }

    /**
     * 加载激励视频
     * @param adId 广告id
     */
    public void loadRewardAd(final String adId,final Callback callback) {
        final AdLifeInfo info = new AdLifeInfo();
        // 广告是否准备好
        boolean adLoading = RewardAd.isReady(adId);

        // If the SDK already holds a ready reward ad for this slot, code 2 is reported at once
        // without loading again.
        if (adLoading) {
            info.setLifeCode(2);
            if (callback != null) callback.onCallBack(info.toJson());
        } else {
            RewardAd.loadAd(adId,new RewardAdLoadListener() {
                @Override
                public void onLoaded(String s, RewardAdResponse rewardAdResponse) {
                    info.setLifeCode(2);
                    if (callback != null) callback.onCallBack(info.toJson());
                }

                @Override
                public void onError(String placeId, String message) {
                    info.setLifeCode(5);
                    if (callback != null) callback.onCallBack(info.toJson());
                }
            });
        }
    }

    /**
     * 展示激励广告
     * @param adId  广告id
     * @param dialog 广告弹窗
     */
    public void showRewardAd(final String adId, final Dialog dialog ,final Callback callback ,int type)  {
        final AdLifeInfo info = new AdLifeInfo();
        // 广告是否准备好
        boolean adLoading = RewardAd.isReady(adId);
        // Showing is only attempted on a ready ad; otherwise code 5 is sent immediately, so
        // callers run loadRewardAd first.
        if (adLoading) {
            RewardAd.show(adId, new RewardAdShowListener() {
                @Override
                public void onADFinish(String adPlaceId, boolean isFinished) {
                    // type picks the reply: 0 sends the plain string "finish", 1 sends code 7 as
                    // JSON, and any other value sends nothing. JsBridge passes the page's
                    // "version" field here, so a version of 1 yields code 7.
                    if (type == 0) {
                        if (callback != null) {
                            callback.onCallBack("finish");
                        }
                    }else if (type == 1) {
                        info.setLifeCode(7);
                        callback.onCallBack(info.toJson());
                    }
                    // The dialog is dismissed after the reply for every type; JsBridge passes
                    // null, so nothing is dismissed on that path.
                    if (dialog != null) dialog.dismiss();
                }

                @Override
                public void onADShow(String adPlaceId) {

                }

                @Override
                public void onADClick(String adPlaceId) {

                }
            });

        } else {
            info.setLifeCode(5);
            if (callback != null) callback.onCallBack(info.toJson());
        }

    }

    /**
     * 预加载原生广告，加载成功后放入缓存
     */
    public void cacheNativeAd(final String adId, Context context , int w ,int h , final Callback callback) {
        final AdLifeInfo info = new AdLifeInfo();
        // On a cache hit, code 2 is sent and no load happens, so repeated preloads for one slot
        // share the stored response.
        if (AdCache.getInstance().hasResponse(adId)) {
            info.setLifeCode(2);
            if (callback != null) callback.onCallBack(info.toJson());
            return;
        }

        final AdParam adParam = AdParam.create().setSize(w, h).build();
        NativeAd.loadAd(adId, adParam, new NativerAdListener() {

            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                info.setLifeCode(2);
                if (callback != null) callback.onCallBack(info.toJson());
                // Responses are stored by slot id, and JsBridge.showDotAd checks this cache before
                // it shows anything.
                AdCache.getInstance().putResponse(adId, nativerAdResponse);
            }

            @Override
            public void onAdClicked(String s) {
            }

            @Override
            public void onAdClosed(String s) {
            }

            @Override
            public void onError(String placeId, String message) {
                info.setLifeCode(5);
                if (callback != null) callback.onCallBack(info.toJson());
            }
        });
    }

    public void loadInterstitialAd(final String adId, Context context , Callback callback) {
        final AdLifeInfo info = new AdLifeInfo();
        boolean adLoading = InterstitialAd.isReady(adId);

        // An interstitial the SDK already holds is reported as code 2 without reloading.
        if (adLoading) {
            info.setLifeCode(2);
            callback.onCallBack(info.toJson());
            return;
        }

        InterstitialAd.loadAd(adId, new InterstitialAdListener() {
            @Override
            public void onAdLoaded(String s, InterstitialAdResponse interstitialAdResponse) {
                info.setLifeCode(2);
                callback.onCallBack(info.toJson());
            }

            @Override
            public void onAdClicked(String s) {
            }

            @Override
            public void onAdClosed(String s) {
                // The close is reported with code 4 through the Callback that showInterstitialAd
                // stored in AdCache, not through the callback given to this load.
                AdCache.getInstance().invokeLifeCallback(4, adId);
            }

            @Override
            public void onError(String placeId, String message) {
                info.setLifeCode(5);
                callback.onCallBack(info.toJson());
            }
        });
    }

    public void showInterstitialAd(Context context , Callback callback ,String adId , int type){
        final AdLifeInfo info = new AdLifeInfo();
        boolean adLoading = InterstitialAd.isReady(adId);
        if (adLoading ) {
            // The callback must be stored before show so that the onAdClosed listener registered
            // at load time can find it.
            AdCache.getInstance().putCallback(adId, callback);
            InterstitialAd.show(adId);
        }else {
            info.setLifeCode(5);
            callback.onCallBack(info.toJson());
        }
    }
}
