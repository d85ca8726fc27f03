/*
 * Play/stop button drawn over a progress sweep. setStatus with IDLE shows the play icon and stops
 * the sweep, and PLAYING shows the stop icon and starts a sweep with the given Long; any other
 * first value changes nothing. Taps on the icon call the listener from setClickListener, which
 * does nothing until one is set.
 */
package com.almefen.sound.show.ui.voicechange.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.old.voice.show.R

class VoicePlayStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var clickListener: () -> Unit = {}

    private val statusImage = AppCompatImageView(context, attrs, defStyle)

    private val progressView = VoicePlayProgressView(context)

    init {
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        statusImage.setImageResource(R.drawable.ic_play)
        // Added after progressView, so the icon lies on top and receives the taps.
        addView(statusImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        statusImage.setOnClickListener {
            clickListener()
        }
    }

    fun setClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    fun setStatus(status: Pair<Int, Long>) {
        when (status.first) {
            State.IDLE -> {
                //初始化状态
                statusImage.setImageResource(R.drawable.ic_play)
                progressView.stopSweep()
            }

            State.PLAYING -> {
                statusImage.setImageResource(R.drawable.ic_stop)
                progressView.startSweep(status.second)
            }
        }
    }

    companion object {
        object State {
            /**
             * IDLE is 1 and PLAYING is 0, so a status whose first value is 0 starts the sweep.
             */
            const val IDLE = 1
            const val PLAYING = 0
        }
    }
}
