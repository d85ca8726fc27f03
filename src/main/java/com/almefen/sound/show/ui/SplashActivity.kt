/*
 * Runs the launch screen. It fetches remote version control that decides whether ads are on. If
 * consent has not been recorded, it shows a privacy consent layer; otherwise it loads a splash ad.
 * It then opens HomeActivity and finishes. Ad loading races a 4-second coroutine timeout held in
 * adJob, and whichever of the ad callbacks or the timeout fires first decides the next step, with
 * the callbacks cancelling the timeout. The adLoaded and isToMain flags work with onPause and
 * onResume so that leaving the screen while an ad is shown defers navigation until the activity
 * resumes.
 */
package com.almefen.sound.show.ui

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope

import com.old.voice.show.R
import com.old.voice.show.R.id
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.VersionControlList
import com.almefen.sound.show.init.InitConfig
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.net.toJson
import com.almefen.sound.show.repo.net.NetRepository
import com.almefen.sound.show.repo.net.ResultCallback
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.privacy.PrivacyActivity

import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.ConfigUrls
import com.almefen.sound.show.utils.HomeReceiverUtil
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.ToastUtils
import com.zyt.med.internal.splash.SplashAdListener
import com.zyt.mediation.SplashAdResponse

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mobi.android.SplashAd
import mobi.anasutil.anay.lite.AnalyticsSdk

class SplashActivity : BaseCompatActivity() {
    private val preferences: PreferenceRepository
    /**
     * Consent checkbox state; it starts checked, so the go button is enabled until the user
     * toggles it off.
     */
    private var agreed = true

    // 广告是否正在加载起作用
    private var adLoaded = false
    /**
     * Timeout coroutine started by loadSplashAd; the ad callbacks cancel it so its delayed
     * fallback does not also navigate.
     */
    var adJob: Job? = null

    // 是否到主界面，处于广告展示
    var isToMain = false

    /**
     * Receives ad SDK events; isFirst picks what follows a load or an error: true returns to the
     * privacy layer, false goes to the home screen.
     */
    inner class SplashAdCallback internal constructor(private val isFirst: Boolean) : SplashAdListener {
        override fun onAdLoaded(adResponse: SplashAdResponse?) {
            LogUtils.logWarning(TAG, "SplashAd: onAdLoaded")
            // Cancelling here stops the pending delay(4000); otherwise the timeout would also call
            // startMain or initPrivacyLayer while the ad is showing.
            adJob?.cancel()
            if (isFirst) {
                onSplashAdResponse(adResponse)
                initPrivacyLayer()
            } else {
                // Marks that an ad is on screen so onPause can set isToMain.
                adLoaded = true
                adResponse?.show(findViewById<FrameLayout>(id.splash_ad))
            }
        }

        override fun onAdClicked() {
            LogUtils.logWarning(TAG, "SplashAd: onAdClicked")
        }

        override fun onAdDismiss() {
            LogUtils.logWarning(TAG, "SplashAd: onAdDismiss")
            // isToMain means the activity paused after an ad loaded and onResume will navigate, so
            // returning here avoids starting HomeActivity twice.
            if (isToMain) {
                return
            }
            startMain()
        }

        override fun onAdShow() {
            AnalyticsConfig.sendEventWithPairs("cold_start_splash_ad_show")
            LogUtils.logWarning(TAG, "SplashAd: onAdShow")
        }

        override fun onError(adUnitId: String?, error: String?) {
            // Errors follow the same split as the timeout: cancel it, then either show consent or
            // go home.
            adJob?.cancel()
            if (isFirst) {
                initPrivacyLayer()
            } else {
                startMain()
            }
            LogUtils.logWarning(TAG, "SplashAd: onError: adUnitId: $adUnitId error: $error")
        }
    }

    /**
     * The preference repository is looked up once at construction and shared by every method.
     */
    init {
        preferences = RepositoryManager.getInstance()
            .getRepository(PreferenceRepository::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Started before the ad decision so the network result can update the ad flag;
        // loadSplashAd still reads the stored value if the request has not returned yet.
        loadRemoteConfig()

        // 监听home案件
        HomeReceiverUtil.registerHomeKeyReceiver()

        AnalyticsSdk.sendRealActiveEvent()
        LogUtils.logInfo("", "Splash onCreate time -- " + System.currentTimeMillis())

        //页面展示时间
        if (!preferences.isSeePrivacy) {
            // On first launch the privacy layer appears after 2000 ms, posted on the ad container
            // so it runs on the UI thread.
            findViewById<FrameLayout>(id.splash_ad).postDelayed({ initPrivacyLayer() }, 2000)
        } else {
            // In this branch isSeePrivacy is true, so the argument is always false and a failed or
            // timed-out ad ends in startMain.
            loadSplashAd(!preferences.isSeePrivacy)
        }

        AnalyticsConfig.sendEventWithPairs("boot_page_show")
    }

    override fun onPause() {
        super.onPause()
        // Example: an ad is displayed (adLoaded true) and the user leaves the app; isToMain
        // becomes true, onAdDismiss returns early, and on return onResume opens HomeActivity.
        if (adLoaded) {
            isToMain = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isToMain) {
            startMain()
            isToMain = false
        }
    }

    private fun initPrivacyLayer() {
        // 第一次进入app显示隐私协议相关
        val rlGoFirst = findViewById<View>(id.rel_go_first)
        // Several paths can call this (the delayed post, the ad timeout, ad errors); the
        // visibility check keeps listeners and analytics from being set up twice.
        if (rlGoFirst.visibility == View.VISIBLE) {
            return
        }
        findViewById<View>(id.rel_go_first).visibility = View.VISIBLE
        // This also sends agree_button_click once when the layer opens, because updateAgreeViews
        // reports every state it draws.
        updateAgreeViews(agreed)
        setupPrivacyText()
        findViewById<View>(id.iv_agree).setOnClickListener {
            agreed = !agreed
            updateAgreeViews(agreed)
        }
        findViewById<View>(id.bt_go_app).setOnClickListener {
            if (agreed) {
                // 进入主界面
                findViewById<View>(id.rel_go_first).visibility = View.GONE
                // Persisting consent makes the next onCreate skip the layer and load the ad
                // directly.
                preferences.isSeePrivacy = true
                loadSplashAd(false)
            } else {
                ToastUtils.showShortToast(
                    getString(
                        R.string.agree_privacy_function,
                        getString(R.string.app_name)
                    )
                )
            }
        }
    }

    /**
     * Wraps the splash_privacy string in two ClickableSpans that open PrivacyActivity with 1 and
     * 2, adds colour spans, and installs the result in tv_privacy.
     */
    private fun setupPrivacyText() {
        val strUserXy = "\u300a\u7528\u6237\u534F\u8BAE\u300B"
        val privacy = getString(R.string.splash_privacy)
        val spanString = SpannableString(privacy)
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 跳转用户协议界面
                PrivacyActivity.launch(this@SplashActivity, 1)
                AnalyticsConfig.sendEventWithPairs(
                    "user_agreement_pop_show", Pair.create("", "")
                )
            }
        }, privacy.indexOf(""), privacy.indexOf(""), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 跳转隐私政策界面
                PrivacyActivity.launch(this@SplashActivity, 2)
            }
        }, privacy.indexOf(""), privacy.lastIndexOf(""), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            ForegroundColorSpan(MediaUtils.getColor(R.color.color_bea8ff)),
            privacy.indexOf(strUserXy),
            privacy.indexOf(""),
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanString.setSpan(
            ForegroundColorSpan(MediaUtils.getColor(R.color.color_bea8ff)),
            privacy.indexOf(""),
            privacy.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick; the transparent
        // highlight hides the pressed-link background.
        findViewById<TextView>(id.tv_privacy).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(id.tv_privacy).highlightColor =
            MediaUtils.getColor(R.color.transparent)
        findViewById<TextView>(id.tv_privacy).text = spanString
    }

    private fun startMain() {
        LogUtils.logInfo("", "Splash startMain start time -- " + System.currentTimeMillis())
        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        // Finishing removes the splash from the back stack so Back in HomeActivity does not return
        // here.
        finish()
    }

    /**
     * Swaps the button background and checkbox image for the given state and logs the matching
     * analytics event.
     */
    private fun updateAgreeViews(isAgree: Boolean) {
        // 更新UI
        if (isAgree) {
            findViewById<AppCompatButton>(id.bt_go_app).setBackgroundResource(R.drawable.bg_btn_in_app_eanble)
            findViewById<ImageView>(id.iv_agree).setImageResource(R.drawable.ic_privacy_checked)
            AnalyticsConfig.sendEventWithPairs(
                "agree_button_click", Pair.create("", "")
            )
        } else {
            findViewById<AppCompatButton>(id.bt_go_app).setBackgroundResource(R.drawable.bg_btn_in_app_disable)
            findViewById<ImageView>(id.iv_agree).setImageResource(R.drawable.ic_privacy_unchecked)
            AnalyticsConfig.sendEventWithPairs(
                "disagree_button_click", Pair.create("", "")
            )
        }
    }

    private fun loadRemoteConfig() {
        // Seeds the in-memory ad flag from the last persisted value so an ad decision made before
        // the request returns uses the previous result.
        AdConfigManager.instance.getAdConfig().openAd = preferences.adConfigOpen

        val netRepository = RepositoryManager.getInstance().getRepository(
            NetRepository::class.java
        ) // 网络请求仓库
        netRepository.fetchWithCallback(
            ConfigUrls.buildConfigUrl(
                InitConfig.getInfo(), true, "", preferences.voiceVersion.toString()
            ),
            true,
            VersionControlList::class.java,
            object : ResultCallback<VersionControlList> {
                override fun onSuccess(versionControlList: VersionControlList) {
                    // Version control overwrites both the in-memory and persisted ad flags before
                    // the stored yunKongConfig is cleared.
                    applyVersionControl(versionControlList)
                    preferences.yunKongConfig = ""
                    LogUtils.logWarning("getConfig", versionControlList.toJson())
                }

                override fun onError(e: Throwable?) {
                    LogUtils.logWarning("getConfig", "error$e")
                }

                override fun onFinish() {
                    LogUtils.logWarning("getConfig", "noChange")
                }
            })
    }

    private fun loadSplashAd(isFirst: Boolean) {
        lifecycleScope.launch {
            // With ads off the activity goes straight to HomeActivity, and no timeout job is
            // created.
            if (!AdConfigManager.instance.getAdConfig().mOpenAd()) {
                startMain()
                return@launch
            }
            LogUtils.logWarning(TAG, "SplashAd: return2")

            // adJob is a child of the outer coroutine: loadAd is called first, then delay(4000)
            // acts as the timeout. If no callback cancels the job within 4 seconds, it navigates
            // on its own.
            adJob = launch {
                SplashAd.loadAd(
                    this@SplashActivity, "", SplashAdCallback(isFirst)
                )
                delay(4000)
                if (!isFirst) {
                    startMain()
                } else {
                    initPrivacyLayer()
                }
            }
        }
    }

    /**
     * Resets ads to off, then uses the first entry that is open with code "10". If that entry's
     * comma-separated channel list contains this app's channel exactly (no trimming), openAd takes
     * the entry's no_send_skin_tab_no_ad value. Example: channel "a,b" with app channel "b"
     * applies the value, but "a, b" would not match "b". With no such entry the flag stays 0.
     */
    private fun applyVersionControl(versionControlList: VersionControlList) {
        val adConfig = AdConfigManager.instance.getAdConfig()
        adConfig.openAd = 0
        preferences.adConfigOpen = 0
        for (versionControlBean in versionControlList.versionControl!!) {
            if (versionControlBean.isOpen && versionControlBean.code == "10") {
                if (versionControlBean.channel!!.split(",")
                        .contains(AppInfoUtils.getChannel(this))
                ) {
                    adConfig.openAd = versionControlBean.no_send_skin_tab_no_ad
                    preferences.adConfigOpen = versionControlBean.no_send_skin_tab_no_ad
                } else {
                    adConfig.openAd = 0
                    preferences.adConfigOpen = 0
                }
                // Only the first matching entry is applied; later entries with the same code are
                // ignored.
                break
            }
        }
    }

    fun onSplashAdResponse(adResponse: SplashAdResponse?) {
    }

    companion object {
        private const val TAG = "SplashActivity"
    }
}
