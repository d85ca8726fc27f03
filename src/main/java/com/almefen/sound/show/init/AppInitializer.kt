/*
 * Runs start-up setup from one lazily created instance. init configures logging and repositories
 * in every process where it is called. Only in the main process does it then install the RxJava
 * error handler, analytics logging, bundled sounds, skinning, the activity lifecycle callback and
 * the voice SDK, in that order. The error handler comes first so that undeliverable RxJava errors
 * from later steps are dropped instead of reaching the uncaught-exception handler.
 */
package com.almefen.sound.show.init

import android.content.Context
import com.apm.insight.f
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.picker.Picker
import com.health.voicesdk.SdkInitializer
import com.almefen.sound.show.App
import com.almefen.sound.show.init.sound.BackgroundSoundManager
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.skin.loader.SkinFileLoader
import com.almefen.sound.show.ui.main.view.AlignTextViewInflater
import com.almefen.sound.show.ui.main.view.AudioListTabInflater
import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.LogUtils.setupTimber
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class AppInitializer {

    companion object {
        /**
         * Volatile plus the second null check inside synchronized stops two threads from both
         * creating an instance.
         */
        @Volatile
        private var INSTANCE: AppInitializer? = null

        @JvmStatic
        fun getInstance(): AppInitializer {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AppInitializer().also { INSTANCE = it }
            }
        }
    }

    /**
     * Swallows any throwable passed to it, so undeliverable RxJava errors neither crash the app
     * nor get logged.
     */
    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }

    fun initAppLog() {
        // The channel is the part of the app channel before its first dash: "abc-1347" gives
        // "abc", while a channel with no dash makes substring throw and the empty string is used.
        var initConfig = InitConfig("YOUR_APPLOG_APP_ID", AppConfig.channel)
        initConfig?.setUriConfig(0)
        initConfig?.setPicker(Picker(App.INSTANCE, initConfig))
        initConfig?.a(true)
        initConfig?.b(true)
        initConfig?.d(true)
        initConfig?.c(true)
        AppLog.init(App.INSTANCE, initConfig)
        f.a(App.INSTANCE, initConfig)
    }

    fun initSkin() {
        var skinManager = SkinCompatManager.withoutActivity(App.INSTANCE)
        skinManager.addStrategy(SkinFileLoader())
        skinManager.addInflater(AudioListTabInflater())
        skinManager.addInflater(SkinAppCompatViewInflater())
        skinManager.addInflater(SkinMaterialViewInflater())
        skinManager.addInflater(SkinConstraintViewInflater())
        skinManager.addInflater(AlignTextViewInflater())
        skinManager.setSkinStatusBarColorEnable(false)
        skinManager.setSkinWindowBackgroundEnable(false)
        skinManager.loadSkin()
    }

    /**
     * @description RxJava 全局异常直接做 Ignore 处理
     */
    fun initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(IgnoreErrorConsumer)
    }

    fun init() {
        setupTimber(false, "游戏语音包")
        RepositoryManager.getInstance().initAll()
        // Start-up can run once per process, and this check keeps the rest of the setup to the
        // main one.
        if(AppInfoUtils.isMainProcess(App.INSTANCE)) {
            initRxErrorHandler()
            initAppLog()
            BackgroundSoundManager.loadAssetSounds()
            initSkin()
            // Created only after initAll, because the callback fetches its preference repository
            // from RepositoryManager when it is constructed.
            App.INSTANCE.registerActivityLifecycleCallbacks(AppLifecycleCallback())
            SdkInitializer.init(App.INSTANCE, AppConfig.channel, false)
        }
    }

    fun attachBaseContext(base: Context) {
    }

}
