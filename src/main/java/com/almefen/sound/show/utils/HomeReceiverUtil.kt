/*
 * Registers one receiver on the application context for two broadcasts. When the system closes
 * dialogs because of the home or recents key, it records the class name of the top activity. When
 * the app's own custom action arrives, it reopens that activity in a launcher-style task, or, if
 * none was recorded, starts HomeActivity as the root of a cleared task through a PendingIntent. If
 * either start throws, it starts HomeActivity directly. activityClassName is the only state
 * linking the two branches, and each call to registerHomeKeyReceiver adds another receiver.
 */
package com.almefen.sound.show.utils

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.content.IntentFilter
import com.almefen.sound.show.App
import com.almefen.sound.show.init.AppLifecycleCallback
import com.almefen.sound.show.ui.main.HomeActivity

/**
 * 描述：打开后台的app
 */
object HomeReceiverUtil {

    /**
     * Null until home or recents is pressed while a top activity is known; afterwards it holds the
     * latest name and is never cleared.
     */
    private var activityClassName: String? = null

    fun registerHomeKeyReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null || intent == null) {
                    return
                }
                val action = intent.action ?: ""
                if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                    // Only the reasons homekey and recentapps are acted on; any other reason is
                    // ignored.
                    val reason = intent.getStringExtra("reason")
                    if (reason != null) {
                        when (reason) {
                            "homekey", "recentapps" -> {
                                val activity =
                                    AppLifecycleCallback.topActivity

                                if (activity != null) {
                                    // Only the class name is stored, so the activity object itself
                                    // is not kept alive.
                                    activityClassName = activity.javaClass.name
                                }
                                LogUtils.logInfo("HOME--TAG","click home, activity:$activity")
                            }
                        }
                    }
                } else if (action == "com.almefen.change.open.activity") {
                    val homeIntent = Intent(App.app, HomeActivity::class.java)
                    homeIntent.apply {
                        // NEW_TASK is needed because App.app is not an Activity; CLEAR_TASK
                        // removes the existing task so HomeActivity becomes its root.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }

                    try {
                        val packageName = context.packageName
                        val launchIntent = createLaunchIntent(packageName)
                        if (launchIntent != null) {
                            App.app.startActivity(launchIntent)
                        } else {
                            val pendingIntent = PendingIntent
                                .getActivity(context, 0, homeIntent, 0)
                            // A failure here falls into the catch, which starts homeIntent
                            // directly.
                            pendingIntent.send()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        App.app.startActivity(homeIntent)
                    }



                }

            }
        }
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        homeFilter.addAction("com.almefen.change.open.activity")
        // From API 33 a receiver for the app's own broadcast must say that it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            App.app.registerReceiver(receiver, homeFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            App.app.registerReceiver(receiver, homeFilter)
        }
    }

    /**
     * 创建打开上次退出activity的intent
     */
    private fun createLaunchIntent(packageName: String): Intent? {
        val className = activityClassName

        // Null here means no home or recents press has been recorded yet, so the caller takes the
        // HomeActivity path.
        if (className != null) {
            return Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                // Together these flags bring an existing task to the front the way a launcher tap
                // does, with the recorded class as the explicit target.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                component = ComponentName(packageName, className)
            }
        }
        return null
    }
}
