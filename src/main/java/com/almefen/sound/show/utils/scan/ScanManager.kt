/*
 * Keeps at most one ScanWorker: start cancels any running worker before making a new one. The
 * callback is copied into the worker only when it is created, so setCallback must come before
 * start to take effect.
 */
package com.almefen.sound.show.utils.scan

import com.almefen.sound.show.utils.LogUtils

object ScanManager {

    private var worker: ScanWorker? = null

    private var callback: Callback? = null

    fun start() {
        LogUtils.logInfo("ScanManager", "ScanManager start --")
        stop()
        worker = ScanWorker().apply {
            setCallback(callback)
            start()
        }
    }

    fun stop() {
        LogUtils.logInfo("ScanManager", "ScanManager stop")
        worker?.cancel()
        worker = null
    }

    fun setCallback(cb: Callback?) {
        this.callback = cb
    }

    interface Callback {
        fun complete()
    }
}
