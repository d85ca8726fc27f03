package com.almefen.sound.show.ui.voicerecord

import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class StartRecordRequest(target: VoiceRecordFragment, val startRecord: Boolean) : GrantableRequest {

    /**
     * A weak reference keeps a pending request from holding the fragment alive. If the fragment is
     * gone, grant does nothing.
     */
    private val weakTarget: WeakReference<VoiceRecordFragment> = WeakReference(target)

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.startRecord(startRecord)
    }

}
