/*
 * Plays a pending sound file when another app appears to start using the microphone, and is shared
 * as a singleton. attach picks the mechanism by API level. Below N it takes transient audio focus
 * and reacts when that focus is lost transiently; from N on it registers a recording-configuration
 * callback. updatePath stores the file to play, and each mechanism clears the path after playing
 * it, so one updatePath call leads to at most one playback. detach undoes whichever mechanism
 * attach set up.
 */
package com.almefen.sound.show.ui.voicepacketlist.voiceshare

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.almefen.sound.show.utils.SoundPlayerUtils

class AudioFocusManager {

    /**
     * Set by attach and null until then, so updatePath and detach touch no system service before
     * the first attach.
     */
    private var audioManager: AudioManager? = null
    private var recordingCallback: RecordingConfigCallback? = null
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Empty means nothing to play, and both playback paths return early on it.
     */
    private var pendingPath = ""

    fun attach(context: Activity) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // On API 23 only, RECORD_AUDIO is requested when denied; the result is not read here, and
        // the focus handler re-checks the grant before playing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // for Android 6.X
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_DENIED
            ) {
                ActivityCompat.requestPermissions(
                    context, arrayOf(Manifest.permission.RECORD_AUDIO), 85
                )
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The listener is kept in focusListener through also, so detach can abandon focus with
            // the same instance.
            audioManager!!.requestAudioFocus(
                object : AudioManager.OnAudioFocusChangeListener {
                    override fun onAudioFocusChange(focusChange: Int) {
                        // Only a transient focus loss with a path set goes on; any other change,
                        // such as a permanent loss or regaining focus, is ignored.
                        if (!(pendingPath.isNotEmpty() && focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                            return
                        }
                        // After 100 ms it plays only if the microphone permission is granted and
                        // AudioRecordChecker.isRecordingSupported() returns false; otherwise the
                        // path stays set for a later focus loss.
                        Handler().postDelayed({
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                                == PackageManager.PERMISSION_GRANTED
                                && !AudioRecordChecker.isRecordingSupported()
                            ) {
                                SoundPlayerUtils.play(pendingPath)
                                pendingPath = ""
                            }
                        }, 100)
                    }
                }.also { focusListener = it }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        } else {
            // Reuses the existing callback across attach calls so detach unregisters the same
            // instance that was registered; a new one starts with the path set before it.
            with(recordingCallback ?: RecordingConfigCallback(pendingPath).also { recordingCallback = it }) {
                audioManager?.registerAudioRecordingCallback(this, null)
            }
        }
    }

    /**
     * Both copies are updated because a callback built earlier captured the path by value and
     * reads only its own field.
     */
    fun updatePath(path: String) {
        this.pendingPath = path
        this.recordingCallback?.path = path
    }

    fun detach() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            with(recordingCallback ?: return) {
                audioManager?.unregisterAudioRecordingCallback(this)
            }
        } else {
            // The focus listener holds the attached activity, so it is let go with the focus.
            audioManager?.abandonAudioFocus(focusListener ?: return)
            focusListener = null
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    class RecordingConfigCallback(var path: String = "") : AudioManager.AudioRecordingCallback() {

        /**
         * Runs on each change in the active recording configurations; a path plays at most once
         * because it is emptied right after playing.
         */
        override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>) {
            super.onRecordingConfigChanged(configs)
            if (path.isEmpty()) {
                return
            }

            val size = configs.size
            if (size <= 0) {
                return
            }

            for (i in 0 until size) {
                // The first active recording whose client source is the microphone triggers
                // playback of the pending path.
                if (configs[i].clientAudioSource == MediaRecorder.AudioSource.MIC) {
                    SoundPlayerUtils.play(path)
                    path = ""
                    break
                }
            }
        }
    }

    private object SingletonHolder {
        val INSTANCE = AudioFocusManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): AudioFocusManager = SingletonHolder.INSTANCE
    }
}
