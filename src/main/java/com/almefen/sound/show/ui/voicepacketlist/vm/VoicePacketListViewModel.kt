/*
 * Holds the list of voice packets for one voiceTwoId and the state of downloading, sharing,
 * collecting and playing them. loadPackets reads the local table first and then merges the remote
 * list through fetchPackets, which updates or inserts rows before reading them back. Play, share
 * and collect all go through downloadVoiceFile, which reuses a stored file when it still exists or
 * downloads a new one, then posts the path to playPath or sharePath based on the type string. One
 * Timer is shared by the progress polling tasks, and onCleared cancels it together with the
 * player.
 */
package com.almefen.sound.show.ui.voicepacketlist.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.liulishuo.okdownload.DownloadTask
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.net.BaseDownloadListener
import com.almefen.sound.show.repo.net.DownloadItem
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.AudioUtil
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.SoundPlayerUtils
import java.io.File
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoicePacketListViewModel : RepoViewModel() {

    companion object {
        /**
         * Type values that downloadVoiceFile compares by equality to choose which path LiveData
         * receives a result; any other type string posts no path.
         */
        const val SHARE_SAVE_VOICE = "share_save_voice"
        const val PLAY_SAVE_VOICE = "play_save_voice"
    }

    /**
     * Current polling task; it is replaced on each startProgressTimer call and cancelled by
     * resetProgress, on completion and in onCleared.
     */
    var pollTask: TimerTask? = null

    /**
     * Created lazily and reused for every polling task, so only one timer thread serves the
     * progress updates.
     */
    var pollTimer: Timer? = null

    private val mutablePackets = MutableLiveData<List<VoicePacketBean>>()
    val packets: LiveData<List<VoicePacketBean>> get() = mutablePackets

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    /**
     * True when a file path is ready, either from a cached file or a finished download; false on
     * download error or when the packet has no url.
     */
    val downloading = MutableLiveData<Boolean>()

    private val mutableSharePath = MutableLiveData<String>()
    val sharePath: LiveData<String> get() = mutableSharePath

    private val mutablePlayPath = MutableLiveData<String>()
    val playPath: LiveData<String> get() = mutablePlayPath

    private val mutableProgress = MutableLiveData<Int>()
    val progress: LiveData<Int> = mutableProgress

    /**
     * Cancels any earlier task before scheduling a new one, so only one task polls the player at a
     * time.
     */
    fun startProgressTimer() {
        pollTask?.cancel()
        mutableProgress.value = 0

        if (pollTimer == null) {
            pollTimer = Timer()
        }

        pollTask = object : TimerTask() {
            override fun run() {
                LogUtils.logWarning("progress", "${SoundPlayerUtils.instance.getProgress()}")
                mutableProgress.postValue(
                    SoundPlayerUtils.instance.getProgress()
                )

                // Playback has started before and the player reports 0 again: it finished.
                if (mutableProgress.value!! > 0 && SoundPlayerUtils.instance.getProgress() == 0) {
                    LogUtils.logWarning("progress", "complete")
                    pollTask?.cancel()
                }
            }
        }

        // Starts after 100 ms and then runs every 200 ms on the timer thread, which is why
        // progress is set with postValue there.
        pollTimer!!.schedule(pollTask, 100, 200)
    }


    /**
     * Stops polling before stopping the player so that no task reads progress from a player that
     * has been stopped.
     */
    override fun onCleared() {
        super.onCleared()
        pollTask?.cancel()
        pollTimer?.cancel()
        SoundPlayerUtils.instance.stop()
    }

    fun loadPackets(
        url: String?,
        voiceOneName: String?,
        voiceTwoName: String?,
        voiceTwoId: Long?
    ) {
        // All four arguments are required; if any is null or empty, nothing is posted and loading
        // keeps its previous value.
        viewModelScope.launch {
            if (url.isNullOrEmpty() || voiceOneName.isNullOrEmpty() || voiceTwoName.isNullOrEmpty() || voiceTwoId == null) {
                return@launch
            }

            val cachedPackets =
                withContext(Dispatchers.IO) {
                    dbRepo.voicePacketDao.getByVoiceTwoId(voiceTwoId)
                }
            // With cached rows, the cached list is shown at once and the remote merge only updates
            // the table; its returned list is not posted to packets.
            if (cachedPackets.isNullOrEmpty().not()) {
                mutableLoading.value = true
                mutablePackets.value = cachedPackets
                withContext(Dispatchers.IO) {
                    fetchPackets(url, voiceOneName, voiceTwoName, voiceTwoId)
                }
            } else {
                // With no cached rows, the screen waits for the merge; an empty result sets
                // loading to false, which marks an empty list.
                val fetchedPackets = withContext(Dispatchers.IO) {
                    fetchPackets(url, voiceOneName, voiceTwoName, voiceTwoId)
                }
                if (fetchedPackets.isNullOrEmpty().not()) {
                    mutableLoading.value = true
                    mutablePackets.value = fetchedPackets
                } else {
                    mutableLoading.value = false
                }
            }
        }
    }

    /**
     * The share count is raised by one in memory and in the table on IO, and the download runs in
     * parallel with that update.
     */
    fun sharePacket(voicePacketBean: VoicePacketBean) {
        viewModelScope.launch(Dispatchers.IO) {
            voicePacketBean.sharePeople += 1
            dbRepo.voicePacketDao.updateSharePeople(
                voicePacketBean.id,
                voicePacketBean.sharePeople
            )
        }

        downloadVoiceFile(voicePacketBean, SHARE_SAVE_VOICE)
    }

    /**
     * isCollect is read as the new state: true adds one to collectPeople, false takes one away,
     * and the change time is stored as the current millis.
     */
    fun collectPacket(voicePacketBean: VoicePacketBean) {
        viewModelScope.launch(Dispatchers.IO) {
            if (voicePacketBean.isCollect) {
                voicePacketBean.collectPeople += 1
            } else voicePacketBean.collectPeople -= 1
            dbRepo.voicePacketDao.updateCollect(
                voicePacketBean.id,
                voicePacketBean.isCollect,
                voicePacketBean.collectPeople,
                System.currentTimeMillis()
            )
        }
        // This type matches neither constant, so the file is downloaded and stored, but no share
        // or play path is posted.
        downloadVoiceFile(voicePacketBean, "collect_save_voice")
    }

    /**
     * Stops polling and sets progress to 0 without creating or cancelling the shared timer.
     */
    fun resetProgress() {
        pollTask?.cancel()
        mutableProgress.value = 0
    }

    // Merges the remote packet list into the local table and returns the stored packets.
    suspend fun fetchPackets(
        url: String,
        voiceOneName: String,
        voiceTwoName: String,
        voiceTwoId: Long
    ): List<VoicePacketBean> {
        val packets = netRepo.fetchVoicePackets(url)
        // A null or empty remote list returns an empty list without touching the table, so the
        // stored rows stay as they are.
        if (packets.isNullOrEmpty()) {
            return emptyList()
        } else {
            LogUtils.logWarning("er", "${packets.size}")
            packets.forEach { packet ->
                val cachedPacket = dbRepo.voicePacketDao.getByVoiceId(packet.voiceId)
                // A stored row is reused only if it belongs to the same voiceTwoId; otherwise the
                // packet goes through insert.
                if (cachedPacket != null && voiceTwoId == cachedPacket.voiceTwoId) {
                    // The name and url are overwritten only when both remote values are non-empty
                    // and at least one of them differs, so a blank remote field never clears
                    // stored data.
                    if (TextUtils.isEmpty(packet.name).not() && TextUtils.isEmpty(packet.url).not()
                        && (cachedPacket.name != packet.name || cachedPacket.url != packet.url)
                    ) {
                        cachedPacket.name = packet.name
                        cachedPacket.url = packet.url
                        dbRepo.voicePacketDao.updateNameAndUrl(
                            cachedPacket.id,
                            cachedPacket.name,
                            cachedPacket.url
                        )
                    }
                } else {
                    // New packets start with counts from randomCount, and an empty fileUrl so the
                    // first play or share downloads the file.
                    packet.collectPeople = randomCount()
                    packet.sharePeople = randomCount()
                    packet.fileUrl = ""
                    packet.voiceOneName = voiceOneName
                    packet.voiceTwoName = voiceTwoName
                    packet.voiceTwoId = voiceTwoId
                    dbRepo.voicePacketDao.insert(packet)
                }
            }
            // Reads back every stored row for voiceTwoId, so rows that are no longer in the remote
            // list are still returned.
            return dbRepo.voicePacketDao.getByVoiceTwoId(voiceTwoId).orEmpty()
        }
    }

    /**
     * nextInt(9500) gives 0 to 9499; adding 500 gives a range of 500 to 9999, for example 0
     * becomes 500 and 9499 becomes 9999.
     */
    fun randomCount(): Int {
        return Random().nextInt(9500) + 500
    }

    /**
     * Stops any current sound and polling, then asks only for the file path; playback itself
     * starts in playLocalFile.
     */
    fun playPacket(voicePacketBean: VoicePacketBean) {
        resetProgress()
        SoundPlayerUtils.instance.stop()
        downloadVoiceFile(voicePacketBean, PLAY_SAVE_VOICE)
    }

    /**
     * Starts polling right after play so progress follows the new sound from 0.
     */
    fun playLocalFile(path: String) {
        SoundPlayerUtils.instance.play(path)
        startProgressTimer()
    }

    fun downloadVoiceFile(voicePacketBean: VoicePacketBean?, type: String?) {
        // A packet without a url cannot be downloaded, so the branch below posts an empty path at
        // once.
        if (voicePacketBean != null && TextUtils.isEmpty(voicePacketBean.url).not()) {
            viewModelScope.launch {
                val filePath = withContext(Dispatchers.IO) {
                    // A stored path whose file is gone is cleared, so the next check treats the
                    // packet as not downloaded.
                    if (TextUtils.isEmpty(voicePacketBean.fileUrl)
                            .not() && !FileUtils.isFileExists(voicePacketBean.fileUrl)
                    ) {
                        voicePacketBean.fileUrl = ""
                    }
                    voicePacketBean.fileUrl
                }
                if (filePath.isNullOrEmpty()) {
                    withContext(Dispatchers.IO) {
                        val voicePacketDirectory = AppPaths.getVoicePacketDir()
                        // If the directory path is empty, or the packet has no name, no download
                        // starts and nothing is posted.
                        if (voicePacketDirectory.isNotEmpty()) {
                            if (TextUtils.isEmpty(voicePacketBean.name)
                                    .not() && TextUtils.isEmpty(voicePacketBean.url).not()
                            ) {
                                FileUtils.createDirectory(voicePacketDirectory)
                                netRepo.download(
                                    DownloadItem(
                                        voicePacketBean.url,
                                        File(voicePacketDirectory),
                                        "voice_${System.currentTimeMillis()}.mp3"
                                    ),
                                    object : BaseDownloadListener() {
                                        override fun error(
                                            task: DownloadTask,
                                            e: Exception
                                        ) {
                                            super.error(task, e)
                                            if (type == SHARE_SAVE_VOICE) {
                                                mutableSharePath.value = ""
                                            } else if (type == PLAY_SAVE_VOICE) {
                                                mutablePlayPath.value = ""
                                            }
                                            downloading.value = false
                                        }

                                        override fun completed(task: DownloadTask) {
                                            super.completed(task)
                                            // The path and duration are saved to the bean and the
                                            // table in a separate coroutine, so the path LiveData
                                            // below can be set before that save finishes.
                                            viewModelScope.launch(Dispatchers.IO) {
                                                val downloadedPath = task.file?.absolutePath
                                                if (downloadedPath != null) {
                                                    voicePacketBean.fileUrl = downloadedPath
                                                    voicePacketBean.fileTime =
                                                        AudioUtil.getAudioDuration(downloadedPath)
                                                    dbRepo.voicePacketDao.updateFileInfo(
                                                        voicePacketBean.id,
                                                        downloadedPath,
                                                        voicePacketBean.fileTime
                                                    )
                                                }
                                            }
                                            if (type == SHARE_SAVE_VOICE) {
                                                mutableSharePath.value = task.file?.absolutePath
                                            } else if (type == PLAY_SAVE_VOICE) {
                                                mutablePlayPath.value = task.file?.absolutePath
                                            }
                                            downloading.value = true
                                        }
                                    })
                            }
                        }
                    }
                } else {
                    // A still existing stored file is used directly, with no download.
                    downloading.value = true
                    if (type == SHARE_SAVE_VOICE) {
                        mutableSharePath.value = filePath
                    } else if (type == PLAY_SAVE_VOICE) {
                        mutablePlayPath.value = filePath
                    }
                }
            }
        } else {
            if (type == SHARE_SAVE_VOICE) {
                mutableSharePath.value = ""
            } else if (type == PLAY_SAVE_VOICE) {
                mutablePlayPath.value = ""
            }
            downloading.value = false
        }
    }
}
