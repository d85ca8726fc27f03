/*
 * Sets up Timber logging and holds a shared default tag. Timber gets a debug tree when the debug
 * argument is set or a marker file exists, and otherwise a tree that drops everything.
 */
package com.almefen.sound.show.utils

import android.util.Log
import timber.log.Timber
import java.io.File

object LogUtils {

    var tag = "游戏语音包"

    @JvmStatic
    fun setupTimber(debug: Boolean, tag: String) {
        // The stored tag becomes the default used by log() and by other utilities.
        LogUtils.tag = tag
        // Each call plants another tree, so calling this twice doubles the output.
        if (debug || isDebugFilePresent())  {
            Timber.plant(Timber.DebugTree())
        } else {
            Timber.plant(object : Timber.Tree() {
                override fun isLoggable(tag: String?, priority: Int): Boolean {
                    return false
                }

                override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                }
            })
        }
    }

    fun isDebugFilePresent(): Boolean {
        val debugDir = AppPaths.getSubDir("xx00")
        val fileConfig = File(debugDir, "xx0044.23")
        // Written with android.util.Log, not Timber, so it appears whatever tree is planted.
        Log.i("uyxhia", fileConfig.absolutePath)
        return fileConfig.exists()
    }

    // The log methods below write no output.
    @JvmStatic
    fun logInfo(tag: String, msg: String) {
    }

    @JvmStatic
    fun log(msg: String) {
        // Uses the shared tag set by setupTimber.
        logInfo(LogUtils.tag, msg)
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
    }

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable) {
    }

    @JvmStatic
    fun logWarning(tag: String, msg: String) {
    }
}
