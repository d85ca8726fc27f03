/*
 * Puts a permission step in front of startRecord: with permissions held it starts at once,
 * otherwise a StartRecordRequest is kept until the result arrives.
 */
package com.almefen.sound.show.ui.voicerecord

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_STARTRECORD = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal val REQUEST_STARTRECORD = 2

internal fun VoiceRecordFragment.startRecordWithPermissionCheck(startRecord: Boolean) {
    val activity = requireActivity()
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_STARTRECORD)) {
        startRecord(startRecord)
    } else {
        pendingRequest = StartRecordRequest(this, startRecord)
        requestPermissions(PERMISSION_STARTRECORD, REQUEST_STARTRECORD)
    }
}

/**
 * For REQUEST_STARTRECORD the kept request runs only when every result is granted, and it is
 * cleared either way; other request codes are ignored.
 */
internal fun VoiceRecordFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTRECORD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingRequest?.grant()
            }
            pendingRequest = null
        }
    }
}

/**
 * Top-level, so one slot is shared by all fragment instances, and a second request made before a
 * result replaces the first.
 */
private var pendingRequest: GrantableRequest? = null
