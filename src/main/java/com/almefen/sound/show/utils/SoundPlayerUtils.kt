/*
 * A single shared MediaPlayer plays one sound at a time for one listener. play resets the player,
 * stores the listener and prepares the source asynchronously. When preparation finishes, playback
 * starts and PlaybackHandler begins a one-second tick on the main looper that reports the
 * remaining milliseconds. Completion or error tells the listener, drops it and cancels the tick. A
 * new play replaces the listener without notifying the old one, and stop cancels the tick and
 * resets the player but keeps the listener.
 */
package com.almefen.sound.show.utils

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message

object SoundPlayerUtils {
    /**
     * Returns this same object.
     */
    val instance: SoundPlayerUtils get() = this

    private var listener: PlaybackListener? = null

    private val audioAttributes: AudioAttributes = AudioAttributes.Builder().apply {
        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        setFlags(2)
        setUsage(AudioAttributes.USAGE_MEDIA)
    }.build()

    /**
     * Attributes are set at creation, before any data source, because MediaPlayer takes them only
     * before prepare.
     */
    private val mediaPlayer = MediaPlayer().apply {
        try {
            setAudioAttributes(audioAttributes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setOnErrorListener(ErrorListener)
        setOnCompletionListener(CompletionListener)
        setOnPreparedListener(PreparedListener)
    }

    private object ErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            LogUtils.logWarning("SoundPlayerUtils", "MediaPlayer onError what = $what extra = $extra")
            // Reset returns the player to idle, so the next play can set a new source.
            mp.reset()
            listener?.onStart()
            listener = null
            handler.removeCallbacksAndMessages(null)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true
        }
    }

    private object CompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            listener?.onComplete()
            listener = null
            handler.removeCallbacksAndMessages(null)
        }
    }

    private object PreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            // Reports whole seconds; for example, 12500 ms becomes 12.
            listener?.onProgress((mp.duration / 1000).toLong())
            mp.start()
            // This first call passes the full duration in ms; later ticks pass the remaining ms
            // instead.
            listener?.onDurationChanged(mp.duration.toLong())
            handler.removeCallbacksAndMessages(null)
            // Removing first keeps a single tick chain running when a sound is replayed.
            handler.sendEmptyMessageDelayed(1, 1000)
        }

    }

    private val handler = PlaybackHandler

    fun stop() {
        try {
            handler.removeCallbacksAndMessages(null)
            // stop is valid only while started; a paused player is just reset.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.reset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun play(path: String, listener: PlaybackListener? = null) {
        try {
            // An empty path returns before the listener is replaced, so the previous one stays
            // attached.
            if (path.isEmpty()) {
                return
            }

            LogUtils.logInfo("SoundPlayerUtils", "path -- $path")
            this.listener = listener
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.reset()
            mediaPlayer.setDataSource(path)
            // Returns at once; playback begins in PreparedListener.
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            LogUtils.logWarning("SoundPlayerUtils", "path -- $path")
            e.printStackTrace()
        }
    }

    fun getProgress(): Int {
        return try {
            if (mediaPlayer.isPlaying && mediaPlayer.duration > 0) {
                // Percent played: 30000 of 120000 ms gives 25.
                mediaPlayer.currentPosition * 100 / mediaPlayer.duration
            } else {
                0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    private fun getRemainingTime(): Int {
        return try {
            if (mediaPlayer.isPlaying && mediaPlayer.duration > 0) {
                // Milliseconds left; this is 0 while paused, so ticks during a pause report 0.
                mediaPlayer.duration - mediaPlayer.currentPosition
            } else {
                0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Bound to the main looper, so this object may first be touched on any thread.
     */
    private object PlaybackHandler: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 -> {
                    listener?.onDurationChanged(getRemainingTime().toLong())
                    // The tick reschedules itself and ends only when stop, completion, error or a
                    // new prepare removes the pending messages.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }
}
