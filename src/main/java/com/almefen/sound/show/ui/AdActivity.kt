/*
 * Shows a splash ad when the screen opens and, at the same time, fetches a hot-start config.
 * onCreate starts the ad and then always requests the config, even when the ad is switched off. A
 * coroutine loads the ad and starts a 4000 ms timeout. The listener cancels that timeout when the
 * ad loads, or closes the screen on error or dismissal. Every way the screen ends leads to
 * onDestroy, which posts a home event on EventBus. The config reply writes hotStartTime into
 * preferences.
 */
package com.almefen.sound.show.ui

import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.HotStartBean
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.init.InitConfig
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.net.toJson
import com.almefen.sound.show.repo.net.NetRepository
import com.almefen.sound.show.repo.net.ResultCallback
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.utils.ConfigUrls
import com.almefen.sound.show.utils.LogUtils
import com.zyt.med.internal.splash.SplashAdListener
import com.zyt.mediation.SplashAdResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mobi.android.SplashAd
import org.greenrobot.eventbus.EventBus

class AdActivity : BaseCompatActivity() {

    /**
     * This job is shared between the timeout coroutine and SplashListener, and cancelling it is
     * what stops the timeout from closing the screen.
     */
    var splashJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        startSplashAd()
        requestConfig()
    }

    override fun onDestroy() {
        LogUtils.logWarning("####11####", "showInters sendEvent: ")
        // This event is posted on every destroy, whether the screen closed by timeout, error,
        // dismissal or with ads switched off.
        EventBus.getDefault().post(MessageEvent<String>(MessageEvent.EVENT_HOME_SHOWAD))
        super.onDestroy()
    }

    // The back key is swallowed while this screen is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key so the user cannot leave early, and all other keys
        // go to the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private inner class SplashListener : SplashAdListener {
        override fun onAdShow() {
            AnalyticsConfig.sendEventWithPairs("hot_start_splash_ad_show")
            LogUtils.logWarning("AdActivity", "SplashAd: onAdShow")
        }

        override fun onAdDismiss() {
            closeAd()
        }

        override fun onAdLoaded(response: SplashAdResponse?) {
            // The timeout is cancelled before the ad is shown, or the pending delay would finish
            // the screen after 4000 ms while the ad was still displayed.
            splashJob?.cancel()
            response?.show(findViewById<FrameLayout>(R.id.fl_ad_group))
            LogUtils.logWarning("AdActivity", "SplashAd: onAdLoaded")
        }

        override fun onError(adUnitId: String?, error: String?) {
            LogUtils.logWarning("AdActivity", "SplashAd: onError: adUnitId: $adUnitId error: $error")
            // Cancelling first stops the pending timeout, because the screen is closing now.
            splashJob?.cancel()
            closeAd()
        }

        override fun onAdClicked() {
            LogUtils.logWarning("AdActivity", "SplashAd: onAdClicked")
        }
    }

    fun closeAd() {
        finish()
    }

    fun startSplashAd() {
        // finish() only schedules destruction, so onCreate still goes on to requestConfig after
        // this return.
        if (!AdConfigManager.instance.getAdConfig().mOpenAd()) {
            LogUtils.logWarning("AdActivity", "SplashAd\uff1aclose")
            finish()
            return
        }

        lifecycleScope.launch {
            // The child job is tied to lifecycleScope, so destroying the activity cancels the
            // timeout as well.
            splashJob = launch {
                SplashAd.loadAd(
                    this@AdActivity,
                    "",
                    SplashListener()
                )
                // Close the screen if the ad has not loaded before the timeout
                delay(4000L)
                // This line is reached only if nothing cancelled splashJob within 4000 ms after
                // loadAd returned.
                closeAd()
            }
        }
    }


    /**
     * Only a successful reply changes stored state, and on error the earlier hotStartTime is kept.
     */
    class ConfigCallback(private val preferenceRepository: PreferenceRepository) :
        ResultCallback<HotStartBean> {
        override fun onSuccess(data: HotStartBean) {
            preferenceRepository.hotStartTime = data.time
            LogUtils.logWarning("getConfig", data.toJson())
        }

        override fun onError(throwable: Throwable?) {
            LogUtils.logWarning("getConfig", "error" + throwable)
        }

        override fun onFinish() {
            LogUtils.logWarning("getConfig", "noChange")
        }
    }

    fun requestConfig() {
        val netRepository = RepositoryManager.getInstance().getRepository(NetRepository::class.java)
        val preferenceRepository =
            RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
        // The URL is built from the app's init info and the stored voiceVersion, turned into a
        // string.
        val url =
            ConfigUrls.buildConfigUrl(
                InitConfig.info,
                true,
                "",
                preferenceRepository.voiceVersion.toString()
            )
        netRepository.fetchWithCallback(
            url,
            true,
            HotStartBean::class.java,
            ConfigCallback(preferenceRepository)
        )
    }
}
