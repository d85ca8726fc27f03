/*
 * Thin wrappers that forward a custom event ID, optionally with a label string, to TalkingData's
 * TCAgent.
 */
package com.health.voicesdk

import android.content.Context
import com.tendcloud.tenddata.TCAgent

object EventTracker {

    fun trackEvent(context: Context, eventId: String) {
        TCAgent.onEvent(context, eventId)
    }

    fun trackEvent(context: Context, eventId: String, extra: String) {
        TCAgent.onEvent(context, eventId, extra)
    }
}
