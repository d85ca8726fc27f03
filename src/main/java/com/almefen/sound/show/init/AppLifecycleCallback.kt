/*
 * Tracks activities across the app to drive three behaviours. A newest-first list of live
 * activities backs topActivity. A started counter toggles the floating window service as the app
 * moves between foreground and background. A pause timestamp opens AdActivity on a resume that
 * follows a long enough gap.
 */
package com.almefen.sound.show.init

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.almefen.sound.show.App
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.service.FloatWindowService
import com.almefen.sound.show.ui.AdActivity
import com.almefen.sound.show.ui.SplashActivity
import com.almefen.sound.show.utils.LogUtils.logInfo
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

/**
 * @description Application 生命周期
 */
class AppLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * Starts at construction time, so a resume right after registration is measured from then.
     */
    private var lastPauseTime: Long = System.currentTimeMillis()

    private var startedCount = AtomicInteger(0)

    /**
     * Supplies the float window flag and the hot start interval, which is treated as seconds.
     */
    val preference = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)

    companion object {
        private val activities: LinkedList<Activity> = LinkedList()

        val topActivity: Activity?
            get() {
                // Index 0 is the most recently created activity not yet destroyed, which need not
                // be the one in front.
                return if (activities.isEmpty()) null else activities[0]
            }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logInfo("AppLifeCallback", "onActivityCreated -- $activity")
        activities.addFirst(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        logInfo("AppLifeCallback", "onActivityStarted -- $activity")
        startedCount.getAndIncrement()
        if (startedCount.get() > 0 && preference.isShowFloatWindow) {
            FloatWindowService.control(activity, false)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        logInfo("AppLifeCallback", "onActivityResumed -- $activity")
        // With an interval of 30, a pause 45 s before this resume gives 45000 > 30000 and the ad
        // screen opens. A switch between two activities, paused and resumed within milliseconds,
        // does not.
        if (System.currentTimeMillis() - lastPauseTime > (preference.hotStartTime * 1000)) {
            if (activity is SplashActivity) return
            val intent = Intent(App.INSTANCE, AdActivity::class.java)
            // NEW_TASK is required to start an activity from the application context rather than
            // from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            App.INSTANCE.startActivity(intent)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        logInfo("AppLifeCallback", "onActivityPaused -- $activity")
        lastPauseTime = System.currentTimeMillis()
    }

    override fun onActivityStopped(activity: Activity) {
        logInfo("AppLifeCallback", "onActivityStopped -- $activity")
        startedCount.getAndDecrement()
        // Reaching zero means no activity is started, so the app has gone to the background.
        if (startedCount.get() == 0 && preference.isShowFloatWindow) {
            FloatWindowService.control(activity, true)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        logInfo("AppLifeCallback", "onActivityDestroyed -- $activity")
        activities.remove(activity)
    }

}
