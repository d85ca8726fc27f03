/*
 * Wraps the mediation RewardAd SDK to load, check and show rewarded ads by slot id, logging each
 * step, and ignores empty slot ids on load and show.
 */
package com.almefen.sound.show.sdk.ad

import android.text.TextUtils
import com.almefen.sound.show.utils.LogUtils
import com.zyt.mediation.RewardAdLoadListener
import com.zyt.mediation.RewardAdResponse
import mobi.android.RewardAd

object RewardAdManager {
    private var tag = "KAdManager"

    /**
     * Returns early for an empty or already-ready slot, so repeated preloads start no duplicate
     * load; the outcome is only logged.
     */
    fun loadVideoAd(slotId: String) {
        LogUtils.logDebug(tag, "loadVideoAd, slotId:$slotId")
        if (TextUtils.isEmpty(slotId)) {
            return
        }
        if (isAdReady(slotId)) {
            return
        }
        RewardAd.loadAd(slotId, object : RewardAdLoadListener {
            override fun onLoaded(sdkSlotId: String?, rewardAdResponse: RewardAdResponse?) {
                LogUtils.logDebug(tag, "loadVideoAd, success   slotId:$slotId")
            }

            override fun onError(sdkSlotId: String?, error: String?) {
                LogUtils.logDebug(tag, "loadVideoAd, failed   slotId:$slotId  error=$error")
            }
        })
    }

    fun isAdReady(slotId: String): Boolean {
        return RewardAd.isReady(slotId)
    }

    /**
     * Returns silently for an empty slot or a null listener, and the listener then gets no
     * callback.
     */
    fun showVideoAd(slotId: String, listener: AbstractRewardAdListener?) {
        LogUtils.logDebug(tag, "showVideoAd, slotId:$slotId")
        if (TextUtils.isEmpty(slotId)) {
            return
        }
        if (listener == null) {
            return
        }
        if (!isAdReady(slotId)) {
            // An unready slot is loaded and then shown from onLoaded; on a load error the error
            // text goes to onRewardEvent as rewardInfo.
            RewardAd.loadAd(slotId, object : RewardAdLoadListener {
                override fun onLoaded(sdkSlotId: String?, rewardAdResponse: RewardAdResponse?) {
                    LogUtils.logDebug(tag, "loadVideoAd, success   slotId:$slotId")
                    RewardAd.show(slotId, listener)
                }

                override fun onError(sdkSlotId: String?, error: String?) {
                    LogUtils.logDebug(tag, "loadVideoAd, failed   slotId:$slotId")
                    listener.onRewardEvent(slotId, error)
                }
            })
            return
        }
        LogUtils.logDebug(tag, "showVideoAd,load success slotId:$slotId")
        RewardAd.show(slotId, listener)
    }
}
