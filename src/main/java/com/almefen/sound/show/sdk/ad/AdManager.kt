/*
 * Shows rewarded video ads for one current slot and keeps that slot preloaded, passing the loading
 * and display work to RewardAdManager. showVideoAd records the slot and puts up a LoadingDialog
 * when the ad is not ready. It then asks RewardAdManager to show the ad through a listener that
 * forwards each event to the caller under currentSlotId. Reward and finish events reach the caller
 * 500 ms later through the shared handler, and each finish first moves currentSlotId to its
 * fallback. preloadVideoAd and isAdReady read the same currentSlotId, so every method acts on
 * whichever slot the last show or finish left there.
 */
package com.almefen.sound.show.sdk.ad

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import com.almefen.sound.show.ui.main.fragment.task.view.LoadingDialog
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.UserInfoUtils

object AdManager {
    /**
     * Maps a slot id to the slot that becomes current after an ad on it finishes; a slot with no
     * entry stays current.
     */
    private val slotFallbacks = HashMap<String, String>()
    private var currentSlotId = ""
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first
     * touches AdManager, and that thread must have one.
     */
    private val handler = Handler()

    fun showVideoAd(slotId: String, activity: Activity, baseVideoAdListener: AbstractRewardAdListener) {
        currentSlotId = slotId
        var loadingDialog: LoadingDialog? = null
        if (!isAdReady()) {
            // When the ad is not ready and the activity is finishing or destroyed, this returns
            // before any show attempt, and the listener hears nothing.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            loadingDialog = LoadingDialog(activity)
            // On dismissal, readiness is checked again: a ready ad is shown with a forwarding
            // listener, and otherwise the caller gets onRewardEvent with empty rewardInfo.
            loadingDialog.setDismissBlock {
                if (AdManager.isAdReady()) {
                    RewardAdManager.showVideoAd(currentSlotId, object : AbstractRewardAdListener() {
                        override fun onRewardEvent(slotId: String?, rewardInfo: String?) {
                            // The lambda reads currentSlotId when it runs, so it reports the slot
                            // that is current 500 ms later, not the slotId passed in.
                            handler.postDelayed({ baseVideoAdListener.onRewardEvent(currentSlotId, rewardInfo) }, 500)
                        }

                        override fun onADClick(slotId: String?) {
                            super.onADClick(slotId)
                            baseVideoAdListener.onADClick(currentSlotId)
                        }

                        override fun onADFinish(slotId: String?, isFinished: Boolean) {
                            super.onADFinish(slotId, isFinished)
                            // The switch happens before the isFinished check, so an ad that was
                            // not watched to the end also moves the slot on.
                            switchToFallbackSlot()
                            if (isFinished) {
                                handler.postDelayed({ baseVideoAdListener.onADFinish(currentSlotId, isFinished) }, 500)
                            }
                        }

                        override fun onADShow(slotId: String?) {
                            super.onADShow(slotId)
                            baseVideoAdListener.onADShow(currentSlotId)
                        }
                    })
                } else {
                    baseVideoAdListener.onRewardEvent(currentSlotId, "")
                }
            }
            loadingDialog.show()
        }
        LogUtils.logInfo("AD_SDK", "show video ad")
        // This runs whether or not the dialog was shown; if the slot is still not ready,
        // RewardAdManager loads it first and shows it once it is loaded.
        RewardAdManager.showVideoAd(currentSlotId, object : AbstractRewardAdListener() {
            override fun onRewardEvent(slotId: String?, rewardInfo: String?) {
                handler.postDelayed({ baseVideoAdListener.onRewardEvent(currentSlotId, rewardInfo) }, 500)
            }

            override fun onADClick(slotId: String?) {
                super.onADClick(slotId)
                baseVideoAdListener.onADClick(currentSlotId)
            }

            override fun onADFinish(slotId: String?, isFinished: Boolean) {
                super.onADFinish(slotId, isFinished)
                switchToFallbackSlot()
                if (isFinished) {
                    // The caller's onADFinish runs only for completed views; otherwise this
                    // listener sends no finish callback at all.
                    handler.postDelayed({ baseVideoAdListener.onADFinish(currentSlotId, isFinished) }, 500)
                }
            }

            override fun onADShow(slotId: String?) {
                super.onADShow(slotId)
                // The dialog exists only when the ad was not ready at the start, and it is
                // dismissed only while the activity is still alive.
                if (loadingDialog != null && loadingDialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {
                    loadingDialog.dismiss()
                }
                baseVideoAdListener.onADShow(currentSlotId)
            }
        })
    }

    /**
     * This does nothing when UserInfoUtils.isAvailable() is true or the config turns ads off;
     * otherwise it makes sure the current slot is loading.
     */
    fun preloadVideoAd() {
        if (UserInfoUtils.isAvailable()) {
            return
        }

        if(!AdConfigManager.instance.getAdConfig().mOpenAd()){
            return
        }

        if (TextUtils.isEmpty(currentSlotId)) {
            if (RewardAdManager.isAdReady("")) {
                currentSlotId = ""
            } else {
                currentSlotId = ""
                RewardAdManager.loadVideoAd(currentSlotId)
            }
            // The fallback map is seeded only while it is empty, so entries added earlier are
            // never overwritten here.
            if (slotFallbacks.size == 0) {
                slotFallbacks[""] = ""
            }
        } else if (!isAdReady()) {
            // A set slot that is not ready is loaded; RewardAdManager itself also skips slots that
            // are already ready.
            RewardAdManager.loadVideoAd(currentSlotId)
        }
    }

    /**
     * With an empty current slot or no fallback entry, nothing is loaded and currentSlotId stays
     * unchanged.
     */
    private fun switchToFallbackSlot() {
        if (!TextUtils.isEmpty(currentSlotId)) {
            val newSlotId = slotFallbacks[currentSlotId]
            if (newSlotId != null) {
                RewardAdManager.loadVideoAd(newSlotId)
                currentSlotId = newSlotId
            }
        }
    }

    fun isAdReady(): Boolean {
        // An empty slot counts as not ready without asking RewardAdManager.
        return if (!TextUtils.isEmpty(currentSlotId)) {
            RewardAdManager.isAdReady(currentSlotId)
        } else false
    }

}
