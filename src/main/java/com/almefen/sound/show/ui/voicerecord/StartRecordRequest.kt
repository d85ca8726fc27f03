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

    /**
     * Asks for the permissions again, as after a rationale.
     */
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_STARTRECORD, REQUEST_STARTRECORD)
    }

    /**
     * The fragment has no denied handler, so a cancelled request does nothing.
     */
    override fun cancel() {
    }

}
