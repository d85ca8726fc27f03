/*
 * Puts the import chooser of LocalListFragment behind a storage permission check. The check either
 * opens the chooser at once or asks for both permissions under one request code. The fragment's
 * own result callback must hand its results to onRequestPermissionsResult here, which opens the
 * chooser only for that code. Fragment.requestPermissions is used, so the answer comes back to the
 * fragment rather than to its activity.
 */
package com.almefen.sound.show.ui.audiolist.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Both permissions are asked for together and must both be held.
 */
private val PERMISSION_SHOWIMPORTCHOOSER = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Request code used to match the permission result back to this call.
 */
private const val REQUEST_SHOWIMPORTCHOOSER = 3

/**
 * Opens the chooser at once when both storage permissions are held. Otherwise it asks, and the
 * answer arrives in onRequestPermissionsResult.
 */
internal fun LocalListFragment.showImportChooserWithPermissionCheck() {
    val activity = requireActivity()
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SHOWIMPORTCHOOSER)) {
        showImportChooser()
    } else {
        requestPermissions(PERMISSION_SHOWIMPORTCHOOSER, REQUEST_SHOWIMPORTCHOOSER)
    }
}

internal fun LocalListFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results carrying any other request code are ignored.
    when (requestCode) {
        REQUEST_SHOWIMPORTCHOOSER -> {
            // Opens the chooser only when every permission was granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showImportChooser()
            }
        }
    }
}
