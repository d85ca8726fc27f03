/*
 * Backs the favourites list: loadAudioList fills audioList with the collected voice packets, and
 * play, share and collect each act on one VoicePacketBean and its list position. Each of the three
 * then calls prepareDownload. When no existing local file is recorded, it downloads the url into
 * the voice packet directory, writes the path and duration to the database, and posts the
 * position, plus the saved path for a share. Playback reports through state and progress. Every
 * LiveData is mutable only inside this class and is exposed read-only.
 */
package com.almefen.sound.show.ui.audiolist.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.liulishuo.okdownload.DownloadTask
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.repo.net.BaseDownloadListener
import com.almefen.sound.show.repo.net.DownloadItem
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.AudioUtil
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.PlaybackListener
import com.almefen.sound.show.utils.SoundPlayerUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteListViewModel : RepoViewModel() {

    companion object {
        /**
         * These decide what prepareDownload publishes when its download completes.
         */
        const val TYPE_COLLECT_SAVE_VOICE = "collect_save_voice"
        const val TYPE_SHARE_SAVE_VOICE = "share_save_voice"
        const val TYPE_PLAY_SAVE_VOICE = "play_save_voice"


        /**
         * Values of state, set by the playback callbacks in playVoice.
         */
        const val STATE_PLAYING = 1
        const val STATE_START = 2
        const val STATE_COMPLETE = 3

    }

    /*录音列表*/
    private val mutableAudioList = MutableLiveData<List<AudioAttribute>?>()
    val audioList: LiveData<List<AudioAttribute>?> = mutableAudioList

    /*分享地址*/
    private val mutableSharePath = MutableLiveData<String?>()
    val sharePath: LiveData<String?> = mutableSharePath

    /*在列表的position*/
    private val mutablePosition = MutableLiveData<Int>()
    val position: LiveData<Int> = mutablePosition

    /*声音的时长*/
    private val mutableProgress = MutableLiveData<Int>()
    val progress: LiveData<Int> = mutableProgress

    private val mutableState = MutableLiveData<Int>()
    val state: LiveData<Int> = mutableState

    /**
     * It runs in viewModelScope, so a read still going when the ViewModel is cleared is cancelled
     * and sets nothing.
     */
    fun loadAudioList() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().listCollectedPackets()
            }
            // Set after the IO read returns; the list may be null.
            mutableAudioList.value = result
        }
    }

    /**
     * Stops playback so sound does not go on after this ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        SoundPlayerUtils.stop()
    }

    /**
     * position is only passed through, to be posted after a download.
     */
    fun playVoice(voicePacketBean: VoicePacketBean, position: Int) {
        // Any earlier playback is stopped first, so only one sound plays at a time.
        SoundPlayerUtils.stop()
        // A non-empty local fileUrl is played in place of the remote url.
        val playUrl = if (voicePacketBean.fileUrl.isNotEmpty()) voicePacketBean.fileUrl else voicePacketBean.url
        // The listener writes LiveData through value, which must happen on the main thread, so it
        // relies on SoundPlayerUtils calling it there.
        SoundPlayerUtils.play(playUrl, object : PlaybackListener {
            override fun onProgress(currentPosition: Long) {
                // This is set on every progress tick, not once, so observers of state receive
                // PLAYING again and again while the sound plays.
                mutableState.value = STATE_PLAYING
            }

            // progress holds the total duration, narrowed from Long to Int.
            override fun onDurationChanged(duration: Long) {
                mutableProgress.value = duration.toInt()
            }

            override fun onComplete() {
                mutableState.value = STATE_COMPLETE
            }

            override fun onStart() {
                mutableState.value = STATE_START
            }
        })
        // Playback does not wait for this; it streams from url while the file is fetched.
        prepareDownload(voicePacketBean, TYPE_PLAY_SAVE_VOICE, position)
    }

    /**
     * 分享人数+1
     */
    fun shareVoice(voicePacketBean: VoicePacketBean, position: Int) {
        // The bean is changed in place, so callers holding it see the new count too.
        viewModelScope.launch(Dispatchers.IO) {
            // This runs alongside the prepareDownload call below, which starts without waiting for
            // this write.
            voicePacketBean.sharePeople += 1
            dbRepo.voicePacketDao.updateSharePeople(voicePacketBean.id, voicePacketBean.sharePeople)
        }
        prepareDownload(voicePacketBean, TYPE_SHARE_SAVE_VOICE, position)
    }
    /**
     * 更改当前收藏状态
     */
    fun collectVoice(voicePacketBean: VoicePacketBean, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // isCollect is read as the new state: true adds one collector, false removes one.
            if (voicePacketBean.isCollect) {
                voicePacketBean.collectPeople += 1
            } else {
                voicePacketBean.collectPeople -= 1
            }
            // The row gets the new state, the adjusted count and the current time in milliseconds.
            dbRepo.voicePacketDao.updateCollect(
                voicePacketBean.id,
                voicePacketBean.isCollect,
                voicePacketBean.collectPeople,
                System.currentTimeMillis()
            )
        }
        prepareDownload(voicePacketBean, TYPE_COLLECT_SAVE_VOICE, position)
    }

    /**
     * 获取文件的下载绝对路径
     */
    private fun prepareDownload(voicePacketBean: VoicePacketBean, type: String, position: Int) {
        // This runs on the main dispatcher, and both the file check and the download start are
        // moved to IO.
        viewModelScope.launch {
            // A stored fileUrl whose file no longer exists is cleared first, so the download below
            // runs again instead of pointing at a missing file.
            if (withContext(Dispatchers.IO) {
                    if (!TextUtils.isEmpty(voicePacketBean.fileUrl) && !FileUtils.exists(voicePacketBean.fileUrl)) {
                        voicePacketBean.fileUrl = ""
                    }
                    // Example: a stored path whose file was deleted becomes empty here and leads
                    // to a download. A path to an existing file skips the whole block, so neither
                    // position nor sharePath is posted.
                    voicePacketBean.fileUrl
                }.isNullOrEmpty()) {
                withContext(Dispatchers.IO) {
                    val voicePacketDir = AppPaths.getVoicePacketDir()
                    // Nothing is downloaded when the directory, name or url is empty; name is
                    // checked but not used in the file name.
                    if (voicePacketDir.isNotEmpty() &&
                        !TextUtils.isEmpty(voicePacketBean.name) &&
                        !TextUtils.isEmpty(voicePacketBean.url)
                    ) {
                        FileUtils.createDir(voicePacketDir)
                        // The directory is created first if absent. Each file is named voice_ plus
                        // the current time in milliseconds, so every download gets a new name.
                        netRepo.download(
                            DownloadItem(
                                voicePacketBean.url,
                                File(voicePacketDir),
                                "voice_${System.currentTimeMillis()}.mp3"
                            ), object : BaseDownloadListener() {
                                // The LiveData writes below use value, so they rely on this
                                // callback arriving on the main thread.
                                override fun completed(task: DownloadTask) {
                                    super.completed(task)
                                    // The duration and path are written to the database in a
                                    // separate coroutine, so the LiveData below are set without
                                    // waiting for that write.
                                    viewModelScope.launch(Dispatchers.IO) {
                                        // When the task has no file, nothing is written to the
                                        // database and a share posts null as its path.
                                        task.file?.absolutePath?.apply {
                                            // Only fileTime is set on the bean in memory; the new
                                            // path is passed to the database row alone.
                                            voicePacketBean.fileTime = AudioUtil.getAudioDuration(this)
                                            dbRepo.voicePacketDao.updateFileInfo(
                                                voicePacketBean.id,
                                                this,
                                                voicePacketBean.fileTime
                                            )
                                        }
                                    }
                                    // Only a share publishes the saved path; play and collect only
                                    // report the position.
                                    when (type) {
                                        TYPE_SHARE_SAVE_VOICE -> {
                                            mutableSharePath.value = task.file?.absolutePath
                                        }
                                    }
                                    // This is posted for every type. LiveData delivers it even
                                    // when the position equals the last one.
                                    mutablePosition.value = position
                                }
                            })
                    }
                }
            }
        }
    }
}
