/*
 * Starts a voice share and shows a tips dialog first while the voiceShareHelpFirst preference is
 * false. Dismissing the dialog continues into handleShare. For a named target, handleShare opens
 * QQ or WeChat directly; otherwise it shows SharePopup, whose button taps ShareCallback turns into
 * analytics events.
 */
package com.almefen.sound.show.ui.voicepacketlist.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.utils.AppLauncher

class ShareLauncher {

    fun share(activity: Activity, view: View, name: String = "", to: String = "", enableTrack: Boolean = true) {
        // First run is decided by voiceShareHelpFirst being false.
        val isFirst = !RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java).voiceShareHelpFirst
        if (isFirst) {
            showTutorial(activity, view, name, to, enableTrack)
        } else {
            handleShare(activity, view, name, to, enableTrack)
        }
    }

    private fun showTutorial(activity: Activity, anchor: View, source: String, toApp: String, enableTrack: Boolean) {
        // The tips dialog needs a live activity window, so nothing is shown or shared while the
        // activity is closing.
        if (activity.isFinishing || activity.isDestroyed) return
        if (!TextUtils.isEmpty(toApp)) {
            AnalyticsConfig.sendEventWithPairs("tutorial_pop_show")
        }
        // The lambda becomes the dialog's click listener, which runs on every dismissal, so
        // closing the tips in any way still goes on to the share.
        ShareTipsDialog.show(activity) {
            handleShare(activity, anchor, source, toApp, enableTrack)
        }
    }

    private fun handleShare(activity: Activity, anchor: View, source: String, toApp: String, enableTrack: Boolean) {
        // Checked again because this can run later, after the dialog has closed.
        if (activity.isFinishing || activity.isDestroyed) return
        if (!TextUtils.isEmpty(toApp)) {
            // A non-empty target other than to_qq or to_wechat matches no branch and does nothing.
            when (toApp) {
                "to_qq" -> {
                    AppLauncher.launchQQ()
                }
                "to_wechat" -> {
                    AppLauncher.launchWeChat()
                }
            }
        } else {
            SharePopup(activity, ShareCallback(enableTrack, source)).showAtBottom(anchor)
        }
    }

    /**
     * Both share buttons report the same event. With a source, voicepacket_share1_click carries
     * it; with none, mine_soundshare_click is sent; with enableTrack false, nothing is sent.
     */
    class ShareCallback(
        private val enableTrack: Boolean,
        private val source: String,
    ) : SharePopup.ShareListener {
        override fun onWeixinShare() {
            if (enableTrack) {
                if (source.isNotEmpty()) {
                    AnalyticsConfig.sendEvent("voicepacket_share1_click", source)
                } else {
                    AnalyticsConfig.sendEvent("mine_soundshare_click")
                }
            }
        }

        override fun onQqShare() {
            if (enableTrack) {
                if (source.isNotEmpty()) {
                    AnalyticsConfig.sendEvent("voicepacket_share1_click", source)
                } else {
                    AnalyticsConfig.sendEvent("mine_soundshare_click")
                }
            }
        }
    }
}
