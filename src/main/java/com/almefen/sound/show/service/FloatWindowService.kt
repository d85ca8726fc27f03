/*
 * Foreground service that shows or hides a floating window on request. Each companion helper
 * builds an intent carrying a task string and starts the service with startForegroundService.
 * onCreate then posts the ongoing notification, and onStartCommand dispatches on the task. Open
 * and close only log the preference flag and process id, control shows or dismisses the window
 * through FloatWindowManager, and close also stops the service. START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.almefen.sound.show.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.old.voice.show.R
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.floatwindow.FloatWindowManager
import com.almefen.sound.show.utils.LogUtils

class FloatWindowService : Service() {

    /**
     * The notification channel and the builder both use this id, and they must match for the
     * notification to show on Android O and later.
     */
    private val channelId = "float_window_service"
    /**
     * Read only to log isShowFloatWindow in the open and close branches.
     */
    private val preference = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)

    /**
     * Notification channels exist only from Android O, so the channel is created only there, and
     * older versions ignore the id in NotificationCompat. A service started through
     * startForegroundService must call startForeground soon after, which onCreate does through
     * this method.
     */
    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "悬浮窗服务",
                NotificationManager.IMPORTANCE_DEFAULT)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentText("提供悬浮窗服务，防止游戏中悬浮窗关闭")
            .setContentTitle("悬浮窗服务")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        startForeground(245, notification)
    }

    /**
     * Binding is not supported, so any bindService call that reaches this method throws.
     */
    override fun onBind(intent: Intent?): IBinder? {
        throw RuntimeException("not implement binder")
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the intent is null, as on a sticky restart, or has no task extra, nothing happens
        // apart from returning START_STICKY.
        intent?.getStringExtra(SERVICE_TASK_KEY)?.let { task ->
            LogUtils.logInfo(TAG, "onStartCommand -- $task")
            when (task) {
                SERVICE_TASK_OPEN -> {
                    LogUtils.logInfo(TAG, "open -- ${preference.isShowFloatWindow}, - ${Process.myPid()}")
                }
                SERVICE_TASK_CONTROL -> {
                    // A missing show extra reads as false and dismisses the window.
                    if (intent.getBooleanExtra(FLOAT_WINDOW_SHOW_KEY, false)) {
                        FloatWindowManager.getInstance().showWindow(this)
                    } else {
                        FloatWindowManager.getInstance().dismissWindow()
                    }
                }
                SERVICE_TASK_CLOSE -> {
                    LogUtils.logInfo(TAG, "close -- ${preference.isShowFloatWindow}, - ${Process.myPid()}")
                    // stop() also goes through startForegroundService. If the service was not
                    // running, onCreate first posts the notification, then this call ends it.
                    stopSelf()
                }
            }
        }
        return START_STICKY
    }

    companion object {

        private const val SERVICE_TASK_KEY = "float_window_service_task"
        private const val FLOAT_WINDOW_SHOW_KEY = "float_window_show_key"
        private const val SERVICE_TASK_OPEN = "float_window_service_open"
        private const val SERVICE_TASK_CLOSE = "float_window_service_close"
        private const val SERVICE_TASK_CONTROL = "float_window_control"
        private const val TAG = "FloatWindowService"

        @JvmStatic
        fun start(context: Context) {
            Intent(context, FloatWindowService::class.java).also {
                it.putExtra(SERVICE_TASK_KEY, SERVICE_TASK_OPEN)
                // startForegroundService is used even to open the service, so onCreate's
                // startForeground call satisfies the foreground requirement.
                ContextCompat.startForegroundService(context, it)
            }
        }

        @JvmStatic
        fun stop(context: Context) {
            Intent(context, FloatWindowService::class.java).also {
                it.putExtra(SERVICE_TASK_KEY, SERVICE_TASK_CLOSE)
                ContextCompat.startForegroundService(context, it)
            }
        }

        @JvmStatic
        fun control(context: Context, show: Boolean) {
            Intent(context, FloatWindowService::class.java).also {
                it.putExtra(SERVICE_TASK_KEY, SERVICE_TASK_CONTROL)
                it.putExtra(FLOAT_WINDOW_SHOW_KEY, show)
                ContextCompat.startForegroundService(context, it)
            }
        }
    }

}
