/*
 * Builds the floating view from one binding that holds both the icon and the full window, and its
 * WindowManager parameters from the saved position. getDefaultParams hands out the same params
 * object that moveTo edits. Once setIsShowing has marked the view as shown, a drag pushes each new
 * position to the window manager; otherwise the positions are only kept in params. The touch
 * listener on the icon moves the window and writes the final position back to preferences, in the
 * form buildParams reads.
 */
package com.almefen.sound.show.ui.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.almefen.sound.show.databinding.LayoutFloatWindowMinBinding
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.parsePosition
import kotlin.math.abs

/**
 * The view FloatWindowManager puts over other apps: a draggable icon while minimised, the full
 * window (tabs, list, countdown, enter app) once the icon is tapped.
 */
class VoiceChangeFloatWindow(context: Context) : FrameLayout(context) {

    private val binding = LayoutFloatWindowMinBinding.inflate(LayoutInflater.from(context), this, true)
    private val preference =
        RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
    private val windowManager =
        context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Declared after preference because buildParams reads it during construction.
     */
    private val params: WindowManager.LayoutParams = buildParams()
    private var showing = false
    val delegate: FloatWindowDelegate

    /**
     * Minimised shows only the icon; otherwise only the full window.
     */
    var isMinimized: Boolean = true
        set(value) {
            field = value
            binding.floatWindowMin.visibility = if (value) View.VISIBLE else View.GONE
            binding.floatWindowMax.root.visibility = if (value) View.GONE else View.VISIBLE
        }

    init {
        applyIconSize()
        delegate = FloatWindowDelegate(context, this, binding.floatWindowMax.root)
        // A property initializer does not run the custom setter, so this assignment is what first
        // brings the two visibilities into line.
        isMinimized = true
        // Tapping the icon only expands. Nothing in this class sets isMinimized back to true.
        binding.floatWindowMin.setOnClickListener { isMinimized = false }
        binding.floatWindowMin.setOnTouchListener(DragListener())
    }

    fun setIsShowing(show: Boolean) {
        showing = show
    }

    /**
     * Overlay window at the stored position, not focusable, so the app below keeps the keyboard.
     */
    fun getDefaultParams(): WindowManager.LayoutParams = params

    private fun buildParams() = WindowManager.LayoutParams().apply {
        @Suppress("DEPRECATION")
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        format = PixelFormat.TRANSLUCENT
        // FLAG_NOT_FOCUSABLE also lets touches outside the window pass to the app below.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With top-start gravity, x and y are pixel offsets from the top-left of the screen, in
        // line with the raw coordinates the drag uses.
        gravity = Gravity.TOP or Gravity.START
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        val position = preference.floatWindowPosition.parsePosition()
        x = position.first
        y = position.second
    }

    /**
     * Icon size setting: row 0, 1, 2 of float_window_icon_size is small, medium, large.
     */
    private fun applyIconSize() {
        // Row 1 and any unknown value both give 50 dp.
        val sizeDp = when (preference.floatWindowIconSize) {
            0 -> 40f
            2 -> 60f
            else -> 50f
        }
        val size = MediaUtils.dpToPx(sizeDp)
        binding.floatWindowMin.layoutParams = binding.floatWindowMin.layoutParams.apply {
            width = size
            height = size
        }
    }

    private fun moveTo(x: Int, y: Int) {
        // Example: a start of 20 with a drag of -50 gives -30, stored as 0, so the window stops at
        // the left edge. No upper bound is applied.
        params.x = x.coerceAtLeast(0)
        params.y = y.coerceAtLeast(0)
        // updateViewLayout throws for a view that is not added, so until then the new position
        // waits in params for the next add.
        if (!showing || !isAttachedToWindow) return
        try {
            windowManager.updateViewLayout(this, params)
        } catch (e: Exception) {
            LogUtils.logWarning("VoiceChangeFloatWindow", Log.getStackTraceString(e))
        }
    }

    /**
     * Dragging the icon moves the window and stores where it was let go; a touch that never
     * passes the touch slop is a click.
     */
    private inner class DragListener : View.OnTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because the view moves with the window, so
                    // view-relative ones would shift under the finger.
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once past the slop, dragging stays on until the next down, so the window
                    // then follows even small moves. With a 24 px slop, for example, a 10 px
                    // wobble still counts as a click.
                    if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                        dragging = true
                    }
                    if (dragging) {
                        moveTo(startX + dx.toInt(), startY + dy.toInt())
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        // The position is saved only when a drag ends, not on each move.
                        preference.floatWindowPosition = Pair(params.x, params.y).parsePosition()
                    } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                        // A cancel without a drag neither moves the window nor clicks.
                        // performClick reaches the click listener set in init, because this
                        // listener consumes every event.
                        v.performClick()
                    }
                }
            }
            return true
        }
    }
}
