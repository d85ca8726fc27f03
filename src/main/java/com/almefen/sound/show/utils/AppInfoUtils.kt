/*
 * Small helpers for app and process facts: checking whether an Activity is gone, reading a CHANNEL
 * meta-data value, checking whether this is the app's main process, and reading the Android ID.
 * Each call that can fail catches the error and returns a fallback instead of throwing.
 */
package com.almefen.sound.show.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader

object AppInfoUtils {

    @JvmStatic
    fun isActivityDead(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            // If the app has no meta-data bundle, the call throws and the catch returns an empty
            // string.
            context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData.getString("CHANNEL") ?: ""
        } catch (e: Exception) {
            LogUtils.logError(LogUtils.tag, "GetChannel", e)
            ""
        }
    }

    /**
     * 是否是主进程
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(android.os.Process.myPid())
        val packageName = context.packageName
        LogUtils.logInfo("Test", "processName--${processName}, packageName--$packageName")

        LogUtils.logInfo("Test",(processName == packageName).toString())
        LogUtils.logInfo("Test",(processName == packageName).toString())
        // If the process name could not be read, the result is empty and the process still counts
        // as the main one.
        return TextUtils.isEmpty(processName) || processName == packageName

    }

    private fun getProcessName(pid: Int): String {
        var reader: BufferedReader? = null
        try {
            // cmdline holds the process name followed by NUL bytes.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            // Keeps only bytes from 1 to 127, since Kotlin bytes are signed, which strips the NUL
            // padding; a null line throws into the catch, and the method then returns "".
            return reader.readLine()?.trim()?.toByteArray(Charsets.UTF_8)
                ?.filter { it > 0 }?.toByteArray()
                ?.let { String(it, Charsets.UTF_8) } ?: throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        return ""
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String? {
        // Never returns null: a failed or missing lookup becomes an empty string.
        var androidId: String?
        try {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            androidId = null
        }
        if (androidId == null) {
            androidId = ""
        }
        return androidId
    }

}
