package com.almefen.sound.show.init

import android.text.TextUtils
import com.almefen.sound.show.App
import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.LogUtils.logInfo

object AppConfig {

    /**
     * The base URL of a local stand-in for the app's servers, from the system property
     * app.server.url. When it is set, every host the code names is reached through it; when it is
     * unset, URLs stay as written.
     */
    private val serverUrl: String? = System.getProperty("app.server.url")?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    /** The url with its scheme and host swapped for the stand-in's, when one is set. */
    @JvmStatic
    fun hostUrl(url: String): String {
        return serverUrl?.let { url.replaceFirst(Regex("^[a-z]+://[^/]*"), it) } ?: url
    }

    @JvmStatic
    fun buildUrl(host: String): String {
       return buildHostUrl(host)
    }

    @JvmStatic
    val baseUrl: String = hostUrl("http://www.voicepack.example")

    /**
     * @description 多域名版本
     */
    private fun buildHostUrl(host: String) : String {
        return hostUrl("http://" + host + ".mirror.example")
    }

    @JvmStatic
    val appVersion = 43

    /**
     * Computed once when the object loads, while channel is recomputed on every access.
     */
    @JvmStatic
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
