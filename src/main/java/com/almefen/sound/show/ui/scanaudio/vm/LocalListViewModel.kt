/*
 * Backs the audio scan and import screen. It exposes a paged list of scanned audio from the
 * database, starts and stops the scan manager, and lists the cached audios in the local change
 * dir. importUri is the shared copy step into that dir. It takes one of three routes: a direct
 * file path copy, a copy from a resolved media path, or a stream copy through the content
 * resolver. importSelectedFile and importAudios run importUri on the IO dispatcher.
 * importSelectedFile then refreshes the list, and importAudios posts a status pair whose first
 * value is -1 for an error, 0 for started and 1 for success.
 */
package com.almefen.sound.show.ui.scanaudio.vm

import android.net.Uri
import android.text.TextUtils
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.almefen.sound.show.App
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.table.audio.AudioTraversal
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.AudioUtil
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.queryAudioPathFromUri
import com.almefen.sound.show.utils.queryMIMEFromUri
import com.almefen.sound.show.utils.queryNameFromUri
import com.almefen.sound.show.utils.scan.ScanManager
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalListViewModel : RepoViewModel() {

    val TAG = "LocalListVM"
    /**
     * Pages of 50 rows are loaded from the dao as observers scroll.
     */
    val pagedList: LiveData<PagedList<AudioTraversal>> = LivePagedListBuilder(getDbRepo().audioTraversalDao.getAll(), 50).build()

    private val mutableStatus = MutableLiveData<Pair<Int, String>>()
    val status: LiveData<Pair<Int, String>> = mutableStatus

    fun startScan() {
        ScanManager.start()
    }

    fun stopScan() {
        ScanManager.stop()
    }

    /*本地音频列表: the files of the local change dir*/
    private val mutableAudioList = MutableLiveData<List<AudioAttribute>>()

    fun getAudioList(): LiveData<List<AudioAttribute>> = mutableAudioList

    fun loadLocalAudios() {
        viewModelScope.launch {
            // The listing runs on IO, and the result is assigned back on the main thread, where
            // setting value is allowed.
            mutableAudioList.value = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().listCachedAudios()
            }
        }
    }

    /**
     * Copies a file picked in the system picker into the local change dir, then lists the dir
     * again.
     */
    fun importSelectedFile(uri: Uri) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                importUri(uri)
            }
            // The list is refreshed even when the copy failed, because importUri's result is not
            // checked here.
            loadLocalAudios()
        }
    }

    fun importAudios(list: List<AudioTraversal>) {
        if (list.isEmpty()) {
            mutableStatus.value = Pair(-1, "请先选择需要导入的音频")
            return
        }
        // This is the same cap of five that the adapter enforces on selection.
        if (list.size > 5) {
            mutableStatus.value = Pair(-1, "同时导入音频不能大于5个")
            return
        }
        viewModelScope.launch {
            // A status of 0 is posted before copying starts, so observers can show progress.
            mutableStatus.value = Pair(0, "")
            var isSucc = true
            // Copies run on the IO dispatcher, and status is posted back on the main thread.
            // Success means every selected file was copied.
            withContext(Dispatchers.IO) {
                list.forEach {
                    val uri = it.fileUri.toUri()
                    // A failure does not stop the loop, so the remaining files are still copied,
                    // but the whole import then reports failure.
                    if (!importUri(uri)) isSucc = false
                }
            }
            if (isSucc) {
                mutableStatus.value = Pair(1, "导入本地音频成功")
            } else {
                mutableStatus.value = Pair(-1, "导入本地音频失败")
            }
        }
    }

    fun copyFileByPath(src: String): Boolean {
        // An empty path returns false without touching the disk.
        if (src.isEmpty()) return false
        try {
            val targetDir = AppPaths.getLocalChangeDir()
            val srcFile = File(src)
            val targetFile = File(targetDir, srcFile.name)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            // The file is copied with a 32 KiB buffer, and a same-named file is replaced. Any
            // exception, such as a missing source, leads to false.
            srcFile.copyTo(targetFile,true,1024 * 32)
            return true
        }catch (e : Exception){
            e.printStackTrace()
        }
        return false
    }

    fun importUri(uri: Uri): Boolean {
        try {
            val uriStr = uri.toString()
            if (uriStr.contains("file://")){
                val src = uri.path
                return copyFileByPath(src!!)
            }
            val mimeType = App.getInstance().queryMIMEFromUri(uri) ?: ""
            LogUtils.logInfo(TAG, "put select file is not audio -- $mimeType")
            val targetDir = AppPaths.getLocalChangeDir()

            // An empty result here means no real path could be resolved, so the stream fallback
            // below is used.
            val src = App.getInstance().queryAudioPathFromUri(uri) ?: ""
            if (TextUtils.isEmpty(src)) {
                // 兜底方案，用uri进行转化
                val fileName = App.getInstance().queryNameFromUri(uri)
                    ?.let { File(it).name }
                    ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                    ?: "${Random().nextLong()}.${AudioUtil.getFileExtension(mimeType)}"
                val file = File(AppPaths.getLocalChangeDir(), fileName)
                FileUtils.createFile(file)
                // If the resolver returns no stream, nothing is copied and the method returns
                // false.
                App.getInstance().contentResolver.openInputStream(uri)?.let { ips ->
                    val fos = FileOutputStream(file)
                    ips.copyTo(fos, 1024 * 16)
                    fos.flush()
                    fos.close()
                    ips.close()
                    LogUtils.logInfo(TAG, "putSelectFile by uri copy success-- ${file.absolutePath}")
                    return true
                }
                return false
            }else{
                // 采用IO流进行文件拷贝
                val srcFile = File(src)
                val targetFile = File(targetDir, srcFile.name)
                // A file with the same name in the target dir is overwritten.
                srcFile.copyTo(targetFile,true,1024 * 32)
                LogUtils.logInfo(TAG, "putSelectFile by path copy success-- ${targetFile.absolutePath}")
                return true
            }
        } catch (e: Exception) {
            // Any exception is logged and returned as false, which importAudios counts as a failed
            // file.
            LogUtils.logError(TAG, "put Select File Error !!", e)
            return false
        }
    }
}
