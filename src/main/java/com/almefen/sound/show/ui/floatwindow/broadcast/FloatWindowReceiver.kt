/*
 * Broadcast receiver that does nothing with a delivered intent except log an info line with the
 * current process id, so each delivery can be traced to its process.
 */
package com.almefen.sound.show.ui.floatwindow.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import com.almefen.sound.show.utils.LogUtils

class FloatWindowReceiver : BroadcastReceiver() {
    var tag:String = FloatWindowReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.logInfo(tag, "FloatWindowReceiver onReceive -- pid:" + Process.myPid())
    }
}
