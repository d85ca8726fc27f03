package com.almefen.sound.show.ui.main

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSION_CALENDAR = arrayOf(
    "android.permission.WRITE_CALENDAR",
    "android.permission.READ_CALENDAR",
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

/**
 * Request code 0 must differ from the wallpaper code 4128, since both results reach the same
 * callback.
 */
private const val REQUEST_CALENDAR = 0

/**
 * Checks whether the Activity has been [granted][Activity.onRequestPermissionsResult]
 * the runtime permissions requested in [PERMISSION_CALENDAR].
 *
 * If the permissions have been granted, the action will be executed. Otherwise, the permissions
 * are requested directly.
 */
internal fun HomeActivity.checkAndRequestCalendar() {
    // When already granted, the page is told at once with no prompt. Otherwise the answer arrives
    // through onRequestPermissionsResult.
    if (PermissionUtils.hasSelfPermissions(
            this,
            *PERMISSION_CALENDAR
        )
    ) {
        // Permission has already been granted
        notifyPermitGranted()
    } else {
        // Calendar permissions have not been granted yet. Request them directly.
        ActivityCompat.requestPermissions(
            this, PERMISSION_CALENDAR,
            REQUEST_CALENDAR
        )
    }
}


/**
 * 检查权限回调的结果，判断是否执行相关操作
 */
internal fun HomeActivity.onCalendarPermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_CALENDAR -> {
            // Every result must be granted. On a denial nothing is sent to the page.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // Permissions have been granted, notify the web page
                notifyPermitGranted()
            }
        }
    }
}
