/*
 * Sends named analytics events to tracking back ends. The two sendEvent overloads log the event
 * and pass it to both EventTracker and AnalyticsSdk, with AnalyticsSdk calls tagged by the app's
 * package name. sendEventWithPairs packs key/value pairs into a JSONObject and sends it only to
 * AppLog.
 */
package com.almefen.sound.show.sdk.analytics

import android.util.Pair
import com.bytedance.applog.AppLog
import com.health.voicesdk.EventTracker
import com.almefen.sound.show.App
import com.almefen.sound.show.utils.LogUtils
import mobi.anasutil.anay.lite.AnalyticsSdk
import org.json.JSONObject

object AnalyticsConfig {

    /**
     * 事件上报
     * @param eventId 事件名称
     */
    fun sendEvent(eventId: String) {
        LogUtils.logDebug("AnalyticsConfig", "eventId=$eventId")
        EventTracker.trackEvent(App.getInstance(), eventId)
        AnalyticsSdk.sendEvent(App.getInstance().packageName, eventId, null, null, null, null)
    }

    /**
     * Same route as the one-argument overload, with extra passed as the third argument to both
     * trackers.
     */
    fun sendEvent(eventId: String, extra: String) {
        LogUtils.logDebug("AnalyticsConfig", "eventId=$eventId,extra=$extra")
        EventTracker.trackEvent(App.getInstance(), eventId, extra)
        AnalyticsSdk.sendEvent(App.getInstance().packageName, eventId, extra, null, null, null)
    }

    /**
     * 事件上报
     * @param eventName 事件名称
     * @param pairs 一组键值对
     */
      @JvmStatic
      fun sendEventWithPairs(eventName:String, vararg pairs:Pair<String, Any>) {
        
        // A duplicate key keeps the later value, and an empty pairs list sends an empty object. If
        // a put throws, the loop stops and only the pairs added before it are sent.
        val jsonObject = JSONObject()
        try {
            for (pair in pairs) {
                jsonObject.put(pair.first, pair.second)
            }
        }catch (e:Exception){}
        AppLog.onEventV3(eventName, jsonObject)
    }
}
