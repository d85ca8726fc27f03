/*
 * Opens another installed app through its launcher intent, resolved on the application context.
 * The two named wrappers swallow any failure, while launchApp itself lets exceptions through.
 */
package com.almefen.sound.show.utils

import com.almefen.sound.show.App

object AppLauncher {
    @JvmStatic
    fun launchWeChat() {
        try {
            launchApp("com.tencent.mm")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun launchApp(packageName: String) {
        if (packageName.length == 0) {
            return
        }
        val context = App.app

        // 使用隐式Intent，让其自动找到启动这个应用的Activity并启动
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage returns null if the package is missing or has no launcher
        // entry; startActivity then throws to the caller.
        context.startActivity(intent)
    }

    @JvmStatic
    fun launchQQ() {
        try {
            launchApp("com.tencent.mobileqq")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
