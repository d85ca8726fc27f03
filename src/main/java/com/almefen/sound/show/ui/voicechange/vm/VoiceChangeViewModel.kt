/*
 * Drives a voice-changer screen: it loads voice and background effect lists with their unlock
 * status, plays a recording through a voice-change engine with an optional looping background
 * track, runs a countdown display, and saves a mixed result file. startVoiceChange must run first,
 * since it creates the engine that playback and saving call. Playback, timer and save progress
 * reach the UI only through the LiveData pairs. The selected voice and background ids are shared
 * state read by play, save and path building. Player calls from playVoice are serialized on a
 * single-slot IO dispatcher, while the timer posts from an Rx thread.
 */
package com.almefen.sound.show.ui.voicechange.vm

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.e3games.voicechanger.MainActivity
import com.e3games.voicechanger.VoiceChangeControl
import com.old.voice.show.R
import com.almefen.sound.show.App
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.base.VersionResetLiveData
import com.almefen.sound.show.init.sound.BackgroundSoundManager
import com.almefen.sound.show.repo.db.table.unlock.UnlockBean
import com.almefen.sound.show.ui.main.fragment.packet.model.JsonFileStore
import com.almefen.sound.show.ui.voicechange.model.SoundEffectsUnlockConfigBean
import com.almefen.sound.show.ui.voicechange.model.VoiceChangeItem
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.voice.change.AudioFile
import com.almefen.sound.show.voice.change.AudioMixer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class VoiceChangeViewModel : RepoViewModel() {

    private val tag = "VoiceChangeVM"

    // ---- Audio Processing Core ----
    private lateinit var voiceChangeControl: VoiceChangeControl

    // ---- Audio Resources ----
    private val player = MediaPlayer().apply {
        setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setFlags(2)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )
        setVolume(0.2f, 0.2f)
        // 处理播放错误
        setOnErrorListener { _, what, extra ->
            LogUtils.logWarning(tag, "media play error!!, what:$what, extra:$extra")
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener for it.
            true
        }

        // 处理当前音效播放完成
        setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            // Restarting on completion loops the background track until it is stopped by a toggle,
            // a save, the end of the countdown or onCleared.
            override fun onCompletion(mp: MediaPlayer) {
                mp.start()
            }
        })
    }

    // ---- Input Parameters ----
    private var recordPath = ""
    /**
     * Recording length in milliseconds; every display divides it by 1000 to get the seconds that
     * formatTime expects.
     */
    private var recordDuration = 0L

    // ---- Selected Parameters ----
    private var selectedVoiceId = -1
    /**
     * -1 means nothing chosen. For the voice, play and path building treat any negative id as 0,
     * and prepareRecordFile treats anything below 1 as the unchanged recording. For the
     * background, the looked-up path is null-or-empty checked, so an id without a file plays and
     * mixes no background.
     */
    private var backgroundId = -1

    // ---- Timer Management ----
    private val timerCounter = AtomicLong()
    /**
     * timerCounter holds the seconds left; startVoiceTimer resets it and each tick decrements it.
     * timerDisposable is the running countdown that the stop, save and error paths dispose.
     */
    private var timerDisposable: Disposable? = null

    // ---- LiveData Outputs ----
    private val voiceItemsData = MutableLiveData<List<VoiceChangeItem>>()
    val voiceItems: LiveData<List<VoiceChangeItem>> = voiceItemsData

    private val backgroundItemsData = MutableLiveData<List<VoiceChangeItem>>()
    val backgroundItems: LiveData<List<VoiceChangeItem>> = backgroundItemsData

    // Playback State: (1 idle / 0 playing, duration)
    private val playStateData = MutableLiveData<Pair<Int, Long>>()
    /**
     * The second value is the engine's key duration in milliseconds while playing, and 0 when
     * idle.
     */
    val playState: LiveData<Pair<Int, Long>> = playStateData

    private val timerTextData = MutableLiveData<String>()
    val timerText: LiveData<String> = timerTextData

    // Item click: (type, action)
    private val modeData = VersionResetLiveData<Pair<Int, Int>>()
    val mode: LiveData<Pair<Int, Int>> = modeData

    // Save State: (state, path)
    private val saveStateData = MutableLiveData<Pair<Int, String>>()
    /**
     * State codes posted by saveChangedVoice: 1 started with an empty path, 2 finished with the
     * saved path, 3 failed with an empty path.
     */
    val saveState: LiveData<Pair<Int, String>> = saveStateData

    private val disposables = CompositeDisposable()

    // playVoice runs one call at a time, so two quick selections never drive the player at once.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val playDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Rx work is disposed and the engine stopped before the player is touched; release comes last
     * because the isPlaying check must run while the player is still valid.
     */
    override fun onCleared() {
        super.onCleared()
        LogUtils.logInfo(tag, "ON CLEARED --- ")
        disposables.clear()
        timerDisposable?.dispose()
        timerDisposable = null
        if (::voiceChangeControl.isInitialized) {
            voiceChangeControl.onStop()
            voiceChangeControl.onDestroy()
        }
        if (player.isPlaying) {
            player.stop()
        }
        player.release()
    }

    /**
     * Builds the save path from the display names of the current voice and background. A negative
     * voice id falls back to index 0, and when the selected background has no sound file the
     * ambient name is passed as an empty string, so ambientNames is never indexed with -1.
     */
    private fun buildRecordPath(): String {
        val voiceChange =
            App.getInstance().getString(AppPaths.voiceChangeNames[if (selectedVoiceId < 0) 0 else selectedVoiceId])
        val ambient = if (BackgroundSoundManager.instance.soundFiles[backgroundId].isNullOrEmpty())
            ""
        else
            App.getInstance().getString(AppPaths.ambientNames[backgroundId])
        return AppPaths.getRecordChangeFile(voiceChange, ambient)
    }

    /**
     * Reads the background unlock config on an IO thread and hands it to BgUnlockConsumer on the
     * main thread; the subscription is kept in disposables so onCleared cancels it.
     */
    fun loadBackgroundEffects() {
        val disposable = JsonFileStore<SoundEffectsUnlockConfigBean>()
            .loadJson("bg_sound_effects.json", SoundEffectsUnlockConfigBean::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BgUnlockConsumer())
        disposables.add(disposable)
    }

    /**
     * Same pipeline as loadBackgroundEffects, but for the voice config, ending in
     * VoiceUnlockConsumer.
     */
    fun loadPeopleEffects() {
        val disposable = JsonFileStore<SoundEffectsUnlockConfigBean>()
            .loadJson("people_sound_effects.json", SoundEffectsUnlockConfigBean::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceUnlockConsumer())

        disposables.add(disposable)
    }

    /**
     * Builds one item per background sound file, using each file's map key both as the index into
     * the config list and as the item id, so the config list must cover every key. An unlock row
     * of category 3 for that id clears the VIP flag before the item is built. Database reads run
     * on IO and the finished list is set on the main thread. A null or empty config leaves
     * backgroundItems unchanged.
     */
    private inner class BgUnlockConsumer : Consumer<SoundEffectsUnlockConfigBean> {
        override fun accept(item: SoundEffectsUnlockConfigBean?) {
            if (item == null || item.soundEffectsList.isNullOrEmpty()) {
                return
            }
            viewModelScope.launch {
                backgroundItemsData.value = withContext(Dispatchers.IO) {
                    val backgroundList = mutableListOf<VoiceChangeItem>()
                    for (sound in BackgroundSoundManager.instance.soundFiles.entries) {
                        val index = sound.key
                        val soundItem = item.soundEffectsList[index]
                        val unlockBean = dbRepo.unlockDao.getUnlock(3, index.toLong())
                        if (unlockBean != null) {
                            soundItem.soundEffectsIsVip = 0
                        }
                        backgroundList.add(
                            VoiceChangeItem(
                                index,
                                AppPaths.ambientNames[index],
                                AppPaths.ambientIcons[index],
                                soundItem.soundEffectsIsVip,
                                soundItem.soundEffectsGold
                            )
                        )
                    }
                    backgroundList
                }
            }
        }
    }

    /**
     * Builds one item per voice name, in index order; the config list needs at least as many
     * entries as AppPaths.voiceChangeNames or the lookup throws. Unlock rows are category 2 here,
     * matching what unlockVoiceItem writes for type 1.
     */
    private inner class VoiceUnlockConsumer :
        Consumer<SoundEffectsUnlockConfigBean> {
        override fun accept(item: SoundEffectsUnlockConfigBean?) {
            if (item == null || item.soundEffectsList.isNullOrEmpty()) {
                return
            }
            viewModelScope.launch {
                voiceItemsData.value = withContext(Dispatchers.IO) {
                    val voiceList = ArrayList<VoiceChangeItem>(AppPaths.voiceChangeNames.size)
                    for (i in AppPaths.voiceChangeNames.indices) {
                        val soundItem = item.soundEffectsList[i]
                        val unlockBean = dbRepo.unlockDao.getUnlock(2, i.toLong())
                        if (unlockBean != null) {
                            soundItem.soundEffectsIsVip = 0
                        }
                        voiceList.add(
                            VoiceChangeItem(
                                i,
                                AppPaths.voiceChangeNames[i],
                                AppPaths.voiceChangeIcons[i],
                                soundItem.soundEffectsIsVip,
                                soundItem.soundEffectsGold
                            )
                        )
                    }
                    voiceList
                }
            }
        }
    }

    /**
     * Stops any preview and resets the play state and timer text first, so the UI shows idle while
     * the file is produced. The coroutine runs on the main scope. createMixedSound switches to IO
     * for its own work, then the result is copied over the target path with a 16384-byte buffer.
     * Any exception posts state 3.
     */
    fun saveChangedVoice() {
        if (player.isPlaying) {
            player.stop()
        }
        timerDisposable?.dispose()
        timerDisposable = null
        playStateData.postValue(1 to 0L)
        timerTextData.postValue(formatTime(recordDuration / 1000))
        viewModelScope.launch {
            try {
                LogUtils.logInfo(tag, "start save --")
                saveStateData.postValue(1 to "")
                val mixedFile = createMixedSound()
                val savePath = buildRecordPath()
                File(mixedFile).copyTo(File(savePath), true, 16384)
                saveStateData.postValue(2 to savePath)
                LogUtils.logInfo(tag, "save finish")
            } catch (e: Exception) {
                saveStateData.postValue(3 to "")
                LogUtils.logError(tag, "save change voice error!!", e)
            }
        }
    }

    /**
     * Produces the voice file first, then mixes in the background only when one is selected. If
     * mixing returns an empty string because that background has no file, the plain voice file is
     * returned.
     */
    private suspend fun createMixedSound(): String {
        LogUtils.logInfo(tag, "create Sound -- start")
        val voiceFile = prepareRecordFile()
        LogUtils.logInfo(tag, "create voice change success")
        if (backgroundId < 0) {
            return voiceFile
        }
        val bgSound = mixAudioFiles(voiceFile)
        LogUtils.logInfo(tag, "create background sound -- $bgSound")
        return if (TextUtils.isEmpty(bgSound)) voiceFile else bgSound
    }

    /**
     * For voice ids below 1 the raw recording is copied to the voice-change file. For other ids
     * onKeyRecorded is called with id + 100 and the effect's name, and the coroutine waits the
     * key's duration plus 1000 ms; a 4000 ms key gives a 5000 ms wait. Both branches return the
     * same voice-change file path.
     */
    private suspend fun prepareRecordFile(): String {
        return withContext(Dispatchers.IO) {
            if (selectedVoiceId < 1) {
                val file = File(AppPaths.getVoiceChangeFile())
                FileUtils.recreate(file)
                // recreate leaves an empty file there, so the copy must overwrite it.
                File(recordPath).copyTo(file, true)
            } else {
                val value = App.getInstance().getString(AppPaths.voiceChangeNames[selectedVoiceId])
                voiceChangeControl.onKeyRecorded(selectedVoiceId + 100, value)

                val keyDuration = voiceChangeControl.getKeyDuration(selectedVoiceId) + 1000
                delay(keyDuration.toLong())
            }
            AppPaths.getVoiceChangeFile()
        }
    }

    /**
     * Mixes the voice file with the selected background into the background-change file and
     * returns that path. It returns an empty string when the background has no sound file.
     */
    private suspend fun mixAudioFiles(path: String): String {
        return withContext(Dispatchers.IO) {
            val bgAudioFile =
                BackgroundSoundManager.instance.soundFiles[backgroundId]
            if (bgAudioFile.isNullOrEmpty()) {
                ""
            } else {
                val voiceSource = AudioFile.open(File(path))
                val backgroundSource = AudioFile.open(File(bgAudioFile))

                val outputFile =
                    AudioFile().apply { this.path = AppPaths.getBackgroundChangeFile() }
                AudioMixer.mix(voiceSource, backgroundSource, outputFile, 0f, 0.5f, 0.2f)
                LogUtils.logInfo(tag, "mix audio success")
                outputFile.path
            }
        }
    }

    /**
     * Type 1 sets the voice id, type 2 the background id, and any other type changes nothing.
     * Playback restarts if the id changed or the state is idle, and a null state counts as idle.
     * Picking the same voice again while playing (state 0) does nothing, while picking it when
     * idle (state 1) starts it.
     */
    fun selectOption(type: Int, id: Int) {
        var unchanged = false
        when (type) {
            1 -> {
                if (selectedVoiceId == id) {
                    unchanged = true
                }
                selectedVoiceId = id
            }

            2 -> {
                if (backgroundId == id) {
                    unchanged = true
                }
                backgroundId = id
            }

            else -> {
                unchanged = true
            }
        }

        if (!unchanged || playStateData.value?.first ?: 1 == 1) {
            LogUtils.logInfo(
                "TAG",
                "select id -- change:$selectedVoiceId, background:$backgroundId"
            )
            playVoice(false)
        }
    }

    /**
     * Marks the item unlocked first, then publishes the pair (type, 4) on mode.
     */
    fun onVoiceChangeItemClick(
        item: VoiceChangeItem,
        type: Int
    ) {
        unlockVoiceItem(item, type)
        modeData.value = type to 4
    }

    /**
     * With toggle true and the state playing, it stops the background player, calls
     * onKeyPressed(-1) and resets the timer text and state to idle. Otherwise it posts playing
     * with the key duration. It then restarts the background track from scratch (reset,
     * setDataSource, prepare) if one exists, presses the key, and counts down the key's whole
     * seconds, e.g. 6500 ms gives 6. Any failure returns the UI to idle.
     */
    fun playVoice(toggle: Boolean) {
        LogUtils.logInfo(tag, "click play --- ")
        viewModelScope.launch(playDispatcher) {
            val pressId = if (selectedVoiceId < 0) 0 else selectedVoiceId
            val audioPath = BackgroundSoundManager.instance.soundFiles[backgroundId]
            try {
                if (playStateData.value?.first ?: 1 == 0 && toggle) {
                    if (player.isPlaying) {
                        player.stop()
                    }
                    voiceChangeControl.onKeyPressed(-1)
                    timerDisposable?.dispose()
                    timerDisposable = null
                    timerTextData.postValue(formatTime(recordDuration / 1000))
                    playStateData.postValue(1 to 0L)

                } else {
                    playStateData.postValue(0 to voiceChangeControl.getKeyDuration(pressId).toLong())
                    if (!audioPath.isNullOrEmpty()) {
                        if (player.isPlaying) {
                            player.stop()
                        }
                        player.reset()
                        player.setDataSource(audioPath)
                        player.prepare()
                        player.start()
                    }
                    voiceChangeControl.onKeyPressed(pressId)
                    startVoiceTimer((voiceChangeControl.getKeyDuration(pressId) / 1000).toLong())
                }
            } catch (e: Exception) {
                LogUtils.logError(tag, "call play sound error!!", e)
                timerDisposable?.dispose()
                timerTextData.postValue(formatTime(recordDuration / 1000))
                playStateData.postValue(1 to 0L)
                LogUtils.logWarning(tag, "call play sound error, voiceId-$pressId, bgPath-$audioPath")
            }
        }
    }

    /**
     * Stores the recording path and duration, builds the engine from them and shows the full
     * recording length on the timer. A null or empty path leaves everything untouched, including
     * the engine.
     */
    fun startVoiceChange(path: String?, duration: Long) {
        if (!path.isNullOrEmpty()) {
            recordPath = path
            recordDuration = duration
            // voiceChangeControl is lateinit and is set only here, for a non-empty path. Any
            // earlier use throws UninitializedPropertyAccessException; onCleared checks first.
            voiceChangeControl = MainActivity(
                App.getInstance(),
                recordPath,
                recordDuration,
                object : MainActivity.PlayCallback {
                    override fun onPlay(type: Int) {
                        LogUtils.logInfo(tag, "fMOD voice change success -- $type")
                    }
                }).apply {
                startSession()
                resumeState()
            }
            timerTextData.postValue(formatTime(duration / 1000))
        }
    }

    /**
     * Counts down from limitSecond, one tick per second. takeUntil still emits the value that
     * matches ZeroTimerPredicate before completing, so a limit of 3 shows 3, then 2, 1 and 0.
     * Completion posts idle and stops the background track, while an error only stops the track.
     * Disposing the previous countdown first keeps a single timer writing to timerCounter.
     */
    fun startVoiceTimer(limitSecond: Long) {
        try {
            LogUtils.logInfo(tag, "start voice timer -- ${timerCounter.get()}:$limitSecond")
            timerDisposable?.dispose()
            timerTextData.postValue(formatTime(limitSecond))
            timerCounter.set(limitSecond)
            timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .map { timerCounter.decrementAndGet() }
                .takeUntil(ZeroTimerPredicate)
                .map { formatTime(it) }
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                    { timerTextData.postValue(it) },
                    {
                        LogUtils.logError(tag, "voice timer error", it)
                        if (player.isPlaying) {
                            player.stop()
                        }
                    },
                    {
                        LogUtils.logInfo(tag, "voice timer complete")
                        playStateData.postValue(1 to 0L)
                        if (player.isPlaying) {
                            player.stop()
                        }
                    })
        } catch (e: Exception) {
            LogUtils.logError(tag, "startVoiceTime error !!", e)
        }
    }

    /**
     * Clears the VIP flag on the in-memory item at once and stores an unlock row on IO. Type 1
     * writes category 2 and type 2 writes category 3, the categories the two consumers look up.
     * Other types only change the in-memory flag.
     */
    fun unlockVoiceItem(item: VoiceChangeItem, type: Int) {
        item.soundEffectsIsVip = 0
        viewModelScope.launch(Dispatchers.IO) {
            if (type == 1) {
                dbRepo.unlockDao.insert(
                    UnlockBean(
                        0,
                        2,
                        item.id.toLong()
                    )
                )
            } else if (type == 2) {
                dbRepo.unlockDao.insert(
                    UnlockBean(
                        0,
                        3,
                        item.id.toLong()
                    )
                )
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds for the record_time_format string;
     * 3725 gives 1, 2 and 5.
     */
    private fun formatTime(secondTime: Long): String {
        val hour = secondTime / (60 * 60)
        val minute = secondTime % (60 * 60) / 60
        val second = secondTime % (60)
        return String.format(
            Locale.getDefault(),
            App.getInstance().getString(R.string.record_time_format),
            hour,
            minute,
            second
        )
    }

    /**
     * Ends the countdown at zero or below, so a start value of 0 or less completes after the first
     * tick.
     */
    private object ZeroTimerPredicate : Predicate<Long> {
        override fun test(t: Long): Boolean {
            return t <= 0
        }
    }
}
