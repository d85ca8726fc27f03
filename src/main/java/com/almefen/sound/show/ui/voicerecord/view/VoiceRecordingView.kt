/*
 * Shows a grid of dots on a SurfaceView, drawn by a background thread that runs from surface
 * creation until destruction. surfaceChanged rebuilds the grid to fit the new size, and run
 * redraws it about ten times a second. Both hold the holder's lock, so the two threads never touch
 * the grid at the same time. The returned subscriber only sets a volatile flag while a byte stream
 * is delivering and clears it when the stream ends.
 */
package com.almefen.sound.show.ui.voicerecord.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import io.reactivex.subscribers.DisposableSubscriber
import java.util.LinkedList

/**
 * description: Recording wave
 */
class VoiceRecordingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr),
    SurfaceHolder.Callback, Runnable {
    private val tag = "VoiceRecordingView"
    private val surfaceHolder: SurfaceHolder = holder
    /**
     * Each grid cell is four radii wide: one dot diameter plus an equal gap.
     */
    private val dotRadius = MediaUtils.dpToPx(3f).toFloat()
    /**
     * Outer list holds one column each and inner list one row each; a cell holds a color int, or
     * -100 to mean draw nothing.
     */
    private val wavePointList = LinkedList<MutableList<Int>>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Written on the main thread by the surface callbacks and read by the draw thread, so it is
     * volatile so the draw thread sees the stop.
     */
    @Volatile
    private var running = false
    /**
     * Kept in a field so the finally block can still post a canvas that was locked when an
     * exception hit.
     */
    private var canvas: Canvas? = null

    @Volatile
    private var subscribing = false

    private var columns = 0
    private var rows = 0

    init {
        surfaceHolder.addCallback(this)
    }

    /**
     * @return observer
     */
    fun getSubscribe(): DisposableSubscriber<ByteArray> {
        return object : DisposableSubscriber<ByteArray>() {
            override fun onNext(t: ByteArray) {
                LogUtils.logInfo(tag, "subscribe -- onNext : ${t.size}")
                subscribing = true
            }

            override fun onError(t: Throwable) {
                LogUtils.logError(tag, "subscribe -- onError", t)
                subscribing = false
            }

            override fun onComplete() {
                LogUtils.logInfo(tag, "subscribe -- onComplete")
                subscribing = false
            }
        }
    }

    override fun run() {
        try {
            // running is checked once per pass, so a pass already started still finishes after
            // surfaceDestroyed.
            while (running) {
                synchronized(surfaceHolder) {
                    // Sleeping inside the lock caps drawing at about ten frames a second, but it
                    // can hold up surfaceChanged for up to 100 ms.
                    Thread.sleep(100L)
                    // lockCanvas can return null while the surface is not ready; that pass then
                    // draws nothing.
                    canvas = surfaceHolder.lockCanvas()
                    if (canvas != null) {
                        drawWaves(canvas!!)
                        surfaceHolder.unlockCanvasAndPost(canvas)
                    }
                    // Cleared so the finally block never posts the same canvas twice.
                    canvas = null
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(tag, "draw thread error !!", e)
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LogUtils.logInfo(tag, "surface changed -- width:$width,height:$height")
        // Rebuilt under the draw thread's lock, so drawWaves never walks the list mid-change.
        synchronized(surfaceHolder) {
            wavePointList.clear()
            // Example: with a radius of 9 px, cells are 36 px, so a width of 1080 gives 30
            // columns.
            columns = (width / (dotRadius * 2 + dotRadius * 2)).toInt()
            rows = (height / (dotRadius * 2 + dotRadius * 2)).toInt()
            LogUtils.logInfo(tag, "columns -- $columns, rows -- $rows")
            for (i in 1..columns) {
                val list = LinkedList<Int>()
                for (j in 1..rows) {
                    // j starts at 1, so for 20 rows the red dot lands at index 9; with one row,
                    // rows / 2 is 0 and no red dot is placed.
                    if (j == rows / 2) {
                        list.add(Color.RED)
                    } else {
                        list.add(-100)
                    }
                }
                wavePointList.add(list)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        LogUtils.logInfo(tag, "surface created")
        running = true
        // A new thread starts on every creation; the previous one ends once surfaceDestroyed has
        // cleared running.
        Thread(this).start()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        LogUtils.logInfo(tag, "surface destroyed")
        running = false
    }

    private fun drawWaves(canvas: Canvas) {
        for (i in wavePointList.indices) {
            for (j in wavePointList[i].indices) {
                val color = wavePointList[i][j]
                // Centres sit 4r apart starting at 2r; for r = 9, column 0 is at 18 and column 1
                // at 54.
                val cx: Float = dotRadius * 2 + dotRadius * 4 * i
                val cy: Float = dotRadius * 2 + dotRadius * 4 * j
                if (color != -100) {
                    paint.color = color
                    canvas.drawCircle(cx, cy, dotRadius, paint)
                }
            }
        }
    }

}
