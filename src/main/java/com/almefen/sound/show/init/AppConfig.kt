package com.almefen.sound.show.init

import android.text.TextUtils
import com.almefen.sound.show.App
import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.logInfo

object AppConfig {

    fun buildUrl(host: String): String {
       return buildHostUrl(host)
    }

    val baseUrl: String = "http://www.voicepack.example"

    /**
     * @description 多域名版本
     */
    private fun buildHostUrl(host: String) : String {
        return "http://" + host + ".mirror.example"
    }

    val appVersion = 43

    /**
     * Computed once when the object loads, while channel is recomputed on every access.
     */
    val tid: String = loadTid()

    val channel: String
        get() {
            val channel = AppInfoUtils.getChannel(App.INSTANCE)
            if (TextUtils.isEmpty(channel)) {
                return ""
            }
            var channelUrl = ""
            try {
                // With no '-', indexOf gives -1 and substring throws, so the catch leaves an empty
                // result. For example, "abc-12" gives "abc".
                val index = channel.indexOf("-")
                channelUrl = channel.substring(0, index)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            logInfo("游戏语音包", "channelUrl -- $channelUrl")
            return channelUrl
        }

    private fun loadTid(): String {
        val channel = AppInfoUtils.getChannel(App.INSTANCE)
        if (TextUtils.isEmpty(channel)) {
            return "1347"
        }
        var tid = "1347"
        try {
            val index = channel.indexOf("-")
            // Takes the text after the first '-'. With no dash, index+1 is 0 and the whole channel
            // is parsed. "abc-012" gives "12", and non-numeric text keeps 1347.
            val tidText = channel.substring(index + 1)
            tid = (Integer.parseInt(tidText)).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        logInfo("游戏语音包", "tid -- $tid")
        return tid
    }
}
