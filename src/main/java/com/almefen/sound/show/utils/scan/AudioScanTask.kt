/*
 * Checks one file found by the scan and, when its extension is in the list, records it in the
 * audio traversal table. Each instance is a Runnable handed to the ScanWorker thread pool, so
 * several run at once against the same DAO.
 */
package com.almefen.sound.show.utils.scan

import android.net.Uri
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.audio.AudioTraversal
import com.almefen.sound.show.utils.LogUtils
import java.io.File

/**
 * 音频文件扫描任务，放入文件队列中，由若干线程并行遍历
 */
class AudioScanTask(private val file: File): Runnable {

    private val extensions = listOf("", "", "", "")

    private val audioDao = RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java).audioTraversalDao

    fun isAudioFile(file: File): Boolean {
        // Takes the text after the last dot, so "track.mp3" yields "mp3"; with no dot lastIndexOf
        // gives -1 and the whole name, e.g. "README", is compared.
        val ext = file.name.substring(file.name.lastIndexOf(".") + 1)
        return ext in extensions
    }

    fun insertAudio(file: File) {
        // Any path containing this package string is skipped and never inserted.
        if (file.absolutePath.contains("com.almefen.sound.show")) {
            return
        }
        // Stored as a file URI string together with the bare file name.
        val uri = Uri.fromFile(file).toString()
        LogUtils.logInfo("scan_audio", "file -- $uri")
        audioDao.insert(AudioTraversal(uri, file.name))
    }

    override fun run() {
        try {
            if (isAudioFile(file)) {
                insertAudio(file)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
