/*
 * Abstract OkDownload listener base that writes a log line for each DownloadListener3 callback
 * under one shared tag. Subclasses override only the callbacks they care about and can call super
 * to keep the logging.
 */
package com.almefen.sound.show.repo.net

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.almefen.sound.show.utils.LogUtils

abstract class BaseDownloadListener : DownloadListener3() {
    private val logTag = "DownloadItemListener"

    override fun started(task: DownloadTask) {
        LogUtils.logInfo(logTag, "started - task: $task")
    }

    override fun canceled(task: DownloadTask) {
        LogUtils.logInfo(logTag, "canceled - task: $task")
    }

    override fun completed(task: DownloadTask) {
        LogUtils.logInfo(logTag, "completed - task: $task")
    }

    /**
     * This is the only callback logged at error level, and it passes the exception along with the
     * message.
     */
    override fun error(task: DownloadTask, e: Exception) {
        LogUtils.logError(logTag, "error - task: $task", e)
    }

    /**
     * Logs both the offset and the total length so progress can be followed in the logs.
     */
    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        LogUtils.logInfo(logTag, "progress - task: $task, currentOffset: $currentOffset, total: $totalLength")
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        LogUtils.logInfo(logTag, "retry - task: $task, cause: $cause")
    }

    override fun warn(task: DownloadTask) {
        LogUtils.logInfo(logTag, "warn - task: $task")
    }

    /**
     * Only the task is logged here; the block count and offsets are ignored.
     */
    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        LogUtils.logInfo(logTag, "connected - task: $task")
    }
}
