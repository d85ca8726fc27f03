/*
 * Starts TalkingData analytics, TalkingData ad tracking and the Alibaba feedback SDK using
 * credentials held in mutable static fields, which must be set before init. init runs the
 * TalkingData step and then the feedback step, and each can also be called on its own.
 */
package com.health.voicesdk

import android.app.Application
import android.content.Context
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.tendcloud.tenddata.TCAgent

object SdkInitializer {

    @JvmField
    var tcAgentAppId = ""
    @JvmField
    var cpaAppId = ""
    @JvmField
    var feedbackAppKey = ""
    @JvmField
    var feedbackAppSecret = ""

    fun init(context: Context, channelId: String, logOn: Boolean) {
        initTalkingData(context, channelId, logOn)
        initFeedback(context)
    }

    fun initTalkingData(context: Context, channelId: String, logOn: Boolean) {
        // Set before either SDK starts, so both begin with the requested logging.
        TCAgent.LOG_ON = logOn
        TalkingDataAppCpa.init(context, cpaAppId, channelId)
        TCAgent.init(context, tcAgentAppId, channelId)
        TCAgent.setReportUncaughtExceptions(true)
    }

    fun initFeedback(context: Context) {
        try {
            // The cast throws unless an Application is passed; that and any other exception from
            // feedback setup are swallowed, so startup continues.
            FeedbackAPI.init(context as Application, feedbackAppKey, feedbackAppSecret)
        } catch (ignore: Exception) {
        }
    }

}
