/*
 * Runs one full scan on its own thread. It empties the audio traversal table, walks every entry
 * under the external storage root breadth-first, and submits each regular file to a fixed pool
 * sized to the processor count, where AudioScanTask filters and inserts it. After the walk the
 * pool is shut down and awaited, then complete is called on this thread. cancel sets a flag and
 * interrupts; the walk checks both between steps and throws InterruptedException, which run
 * catches and answers with shutdownNow, so complete is not called.
 */
package com.almefen.sound.show.utils.scan

import android.os.Environment
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.utils.LogUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class ScanWorker: Thread() {

    private val tag = "ScanWorker"

    // 返回可用线程数
    private val threadCount = Runtime.getRuntime().availableProcessors();

    // 执行音频文件检测的线程池
    private val executor: ExecutorService = Executors.newFixedThreadPool(threadCount)

    /**
     * Volatile so the flag set by cancel from another thread is seen by the walking loop.
     */
    @Volatile
    private var stopped = false

    private var callback: ScanManager.Callback? = null;

    fun setCallback(callback: ScanManager.Callback?) {
        this.callback = callback
    }

    fun listRootFiles(): Array<File>? {
        return Environment.getExternalStorageDirectory().listFiles()
    }

    // 遍历目录的服务
    fun scanDirectory(root: File) {
        if (!root.exists()) {
            return
        }

        // 文件则直接进行检测
        if (root.isFile) {
            submitFile(root)
            return
        }

        // Directories still to list; taking from the head and adding at the tail makes the walk
        // breadth-first.
        val files = LinkedBlockingDeque<File>()
        files.add(root)
        while(!files.isEmpty()) {
            if (stopped || isInterrupted) {
                throw InterruptedException("scan work stop")
            }
            val parentDir = files.remove()
            // listFiles gives null for a directory that cannot be read, which is treated as empty.
            val list = parentDir.listFiles() ?: arrayOf<File>()

            for(f in list) {
                if (stopped || isInterrupted) {
                    throw InterruptedException("scan work stop")
                }

                if (f.isDirectory) {
                    files.add(f)
                } else {
                    submitFile(f)
                }
            }
        }
    }

    fun scanAll() {
        val rootFiles = listRootFiles() ?: arrayOf()
        LogUtils.logInfo(tag, "ScanWorker files -- ${rootFiles.size}")
        for (dir in rootFiles) {
            if (stopped || isInterrupted) {
                throw InterruptedException("scan work stop")
            }
            scanDirectory(dir)
        }
        LogUtils.logInfo(tag, "ScanWorker run fileCheck end, shutdown thread pool")
        executor.shutdown()
        // Blocks until every submitted task has finished, so complete fires only after all
        // inserts; an interrupt here throws and ends in run's catch.
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.HOURS)
        LogUtils.logInfo(tag, "ScanWorker run thread pool execute finish, callback complete()")
        callback?.complete()
    }

    fun cancel() {
        stopped = true
        interrupt()
    }

    override fun run() {
        super.run()
        try {
            LogUtils.logInfo(tag, "ScanWorker run start")
            // Cleared first, so rows from earlier scans are dropped before new ones are inserted.
            clearAudioTable()
            scanAll()
        }catch (ex: Exception) {
            executor.shutdownNow()
            LogUtils.logError(tag, "ScanWorker run error", ex)
        }
    }

    fun clearAudioTable() {
        RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java).audioTraversalDao.deleteAll()
    }

    fun submitFile(file: File) {
        executor.execute(AudioScanTask(file))
    }
}
