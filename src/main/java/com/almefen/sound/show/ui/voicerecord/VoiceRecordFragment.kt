/*
 * Records a voice clip from the microphone with one button that starts, pauses and resumes, then
 * passes the finished file to the voice-change screen. A start goes through
 * startRecordWithPermissionCheck and reaches startRecord once permissions are held. startRecord
 * creates a RecorderController and subscribes to its timer, whose ticks update elapsedMillis and
 * the time label. stopRecording is the single teardown: it stops and drops the recorder, disposes
 * the timer and resets the controls. When saving a valid record file, it also opens
 * VoiceChangeActivity with the duration. Leaving the screen through onPause stops without saving.
 */
package com.almefen.sound.show.ui.voicerecord

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.old.voice.show.R
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.almefen.sound.show.App
import com.almefen.sound.show.base.CacheFragment
import com.almefen.sound.show.databinding.FragmentVoiceRecordBinding
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.audiolist.AudioListActivity
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.ui.voicechange.VoiceChangeActivity
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.UserInfoUtils
import com.almefen.sound.show.voice.recorder.AudioRecorder.ElapsedTime
import com.almefen.sound.show.voice.recorder.RecordStatus
import com.almefen.sound.show.voice.recorder.RecorderController
import io.reactivex.disposables.Disposable
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Locale

/**
 * 录音文件转换
 */
@RuntimePermissions
class VoiceRecordFragment : CacheFragment() {

    /**
     * Null whenever no take is in progress; updateRecordState reads a null recorder as NO_INIT.
     */
    private var recorder: RecorderController? = null//录音对象
    private var elapsedMillis = 0L//录制的时长(单位：毫秒)
    /**
     * Timer subscription of the current recorder, disposed together with it in stopRecording.
     */
    private var disposable: Disposable? = null
    private lateinit var viewBind: FragmentVoiceRecordBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBind = FragmentVoiceRecordBinding.inflate(inflater, container, false)
        return viewBind.root
    }

    /**
     * 提高媒体声音到某大小
     */
    private fun raiseMediaVolume() {
        // The preference is mapped to a fraction of the stream maximum; with a maximum of 15 and
        // preference 1, the target is (15 × 0.5).toInt() = 7.
        var volume = RepositoryManager.getInstance()
            .getRepository(PreferenceRepository::class.java).volume
        val maxMediaVol = when (volume) {
            0 -> 0.1f
            1 -> 0.5f
            2 -> 1f
            else -> 0.75f
        }
        val am = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxStream = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val setVol = (maxStream * maxMediaVol).toInt()

        // The volume is only raised to the target, never lowered, and no flags are passed, so no
        // volume panel is asked for.
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) < setVol) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, setVol, 0)
        }
    }


    override fun onPause() {
        super.onPause()
        // Leaving the screen discards the take: stopRecording(false) stops the recorder without
        // opening the voice-change screen.
        stopRecording(false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logWarning("####11####", "VoiceRecordFragment onResume:")
        // Hides the VIP entry while UserInfoUtils.isAvailable() is true and shows it otherwise,
        // refreshed on each resume.
        if (UserInfoUtils.isAvailable()){
            viewBind.ivVip.visibility=View.GONE
        }else{
            viewBind.ivVip.visibility=View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBind.imageRecordAction.setOnClickListener {
            // A running animation on viewToRecord is cancelled before the press is handled.
            if (viewBind.viewToRecord.isAnimating) {
                viewBind.viewToRecord.cancelAnimation()
            }
            updateRecordState()
        }

        viewBind.imageAudioList.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("my_recording_click", Pair.create("", ""))
            startActivity(Intent(requireContext(), AudioListActivity::class.java))
        }
        viewBind.btRecordSave.setOnClickListener {//保存
            stopRecording(true)
        }
        viewBind.btRecordRe.setOnClickListener {//重新录制
            // Ends the current take unsaved and starts a new one with isResume true, so the start
            // analytics events are not sent again; it calls startRecord directly rather than
            // through startRecordWithPermissionCheck.
            stopRecording(false)
            startRecord(true)
        }
        viewBind.ivVip.setOnClickListener {
            VipActivity.start(requireContext(), 7)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.logWarning(
            "####11####",
            "MineFragment isVisibleToUser: " + isVisibleToUser
        )

    }

    /**
     * 开始-暂停-恢复录制状态更新
     */
    private fun updateRecordState() {
        // A null recorder counts as NO_INIT, so both the first press and any press after
        // stopRecording start a new take.
        val status = recorder?.status ?: RecordStatus.NO_INIT
        when {
            // Starts go through the permission check with isResume false, so the start analytics
            // events fire; a status matched by none of these branches leaves the press without
            // effect.
            status == RecordStatus.NO_INIT || status == RecordStatus.STOPPED -> {//开始录音
                startRecordWithPermissionCheck(false)
            }
            // The save and re-record controls are made visible only in this branch, so they can be
            // reached only from a paused take.
            status == RecordStatus.RECORDING -> {//暂停录音
                recorder?.pause()
                viewBind.viewLottieAnim.pauseAnimation()
                viewBind.imageRecordAction.setImageResource(R.drawable.ic_record_start_1)
                viewBind.llRecordSave.visibility = View.VISIBLE
                viewBind.llRecordRe.visibility = View.VISIBLE
                viewBind.btRecordSave.visibility = View.VISIBLE
                viewBind.btRecordRe.visibility = View.VISIBLE
                viewBind.tvStartRecord.text = "点击开始录制"
            }
            // Resuming hides those controls again until the next pause.
            status == RecordStatus.PAUSE -> {//恢复录音
                recorder?.resume()
                viewBind.viewLottieAnim.resumeAnimation()
                viewBind.imageRecordAction.setImageResource(R.drawable.icon_change_pause)
                viewBind.llRecordSave.visibility = View.GONE
                viewBind.llRecordRe.visibility = View.GONE
                viewBind.btRecordSave.visibility = View.GONE
                viewBind.btRecordRe.visibility = View.GONE
                viewBind.tvStartRecord.text = "暂停录制"
                AnalyticsConfig.sendEventWithPairs(
                    "recording_studio_click",
                    Pair.create("", "")
                )
            }
        }
    }

    /**
     * 停止录音
     *  isSave 录音文件是否保存
     */
    private fun stopRecording(isSave: Boolean) {
        // Rewinds the animation to its first frame and resets the button icon, whatever state the
        // take was in.
        viewBind.viewLottieAnim.cancelAnimation()
        viewBind.viewLottieAnim.setProgress(0f)
        viewBind.imageRecordAction.setImageResource(R.drawable.ic_record_start_1)
        // The recorder is stopped before it is dropped, and the timer is disposed, so no late tick
        // can update elapsedMillis or call stopRecording again.
        recorder?.stop()
        recorder = null
        disposable?.dispose()
        disposable = null
        // Shows a default-constructed ElapsedTime in place of the last shown time.
        showElapsedTime(ElapsedTime())
        viewBind.llRecordSave.visibility = View.GONE
        viewBind.llRecordRe.visibility = View.GONE
        viewBind.btRecordSave.visibility = View.GONE
        viewBind.btRecordRe.visibility = View.GONE

        // elapsedMillis holds the last timer tick of this recording (reset when it starts).
        if (isSave && FileUtils.isFileValid(AppPaths.getRecordFile())) {
            AnalyticsConfig.sendEvent("change_finish_click")
            VoiceChangeActivity.start(requireContext(), AppPaths.getRecordFile(), elapsedMillis)
        }
    }


    /**
     * 开始录音
     * isResume 是否为重新录制
     */
    @NeedsPermission(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Reached from the permission flow with isResume false or from the re-record button with
     * isResume true. It raises the media volume, starts the animation and the recorder, and then
     * publishes the recorder to the field.
     */
    fun startRecord(isResume: Boolean) {
        //提高媒体声音到某大小
        raiseMediaVolume()
        viewBind.viewLottieAnim.playAnimation()
        viewBind.imageRecordAction.setImageResource(R.drawable.icon_change_pause)
        // Reset so a new take never reports the previous take's length.
        elapsedMillis = 0L
        val recorder = RecorderController()
        recorder.start()
        // Each tick stores its millis and redraws the label. A take is capped at 30 seconds: a
        // tick at 30000 ms saves it through stopRecording(true), which also disposes this
        // subscription.
        disposable = recorder.subscribeTimer {
            elapsedMillis = it.millis
            showElapsedTime(it)
            if (elapsedMillis >= 30000) {
                stopRecording(true)
            }
        }
        // The local recorder shadows the field until here; updateRecordState sees the new take
        // only after this assignment.
        this.recorder = recorder
        if (!isResume) {
            TalkingDataAppCpa.onCustEvent2()
            AnalyticsConfig.sendEvent("change_transcribe_click")
        }
    }

    private fun showElapsedTime(elapsedTime: ElapsedTime) {
        // record_time_format receives hours, minutes and seconds, in that order.
        viewBind.textRecordTime.text = String.format(
            Locale.getDefault(), getString(R.string.record_time_format)
        , elapsedTime.hours
        , elapsedTime.minutes
        , elapsedTime.seconds)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
