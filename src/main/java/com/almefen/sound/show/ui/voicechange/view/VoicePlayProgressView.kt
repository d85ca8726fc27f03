/*
 * Circular playback indicator with a gradient-filled disc and a stroked arc that grows clockwise
 * from the top. onSizeChanged computes the radius, gradient and arc bounds around the origin, and
 * onDraw moves the origin to the view centre. startSweep animates the arc from 0 to 360 degrees
 * over the given time, and stopSweep cancels it and clears the arc.
 */
package com.almefen.sound.show.ui.voicechange.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.almefen.sound.show.utils.MediaUtils
import kotlin.math.min

class VoicePlayProgressView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): View(context, attrs, defStyle) {

    private var viewWidth = 0
    private var viewHeight = 0
    private var radius = 0f
    private var strokeWidth = MediaUtils.dpToPx(4f).toFloat()
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9056D8")
        style = Paint.Style.STROKE
        strokeWidth = this@VoicePlayProgressView.strokeWidth
    }
    private var sweepAngle = 0f
    private val arcBounds = RectF()
    /**
     * Canvas angles run clockwise from three o'clock, so -90 degrees is twelve o'clock.
     */
    private val startAngle = -90f  // 从顶部开始
    private var sweepAnimator: ValueAnimator? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // The circle and arcBounds are centred on (0,0), so this translation puts them in the
        // middle of the view.
        canvas.translate(viewWidth * 0.5f, viewHeight * 0.5f)

        // 绘制渐变圆形
        canvas.drawCircle(0f, 0f, radius, circlePaint)

        // 绘制扇形边框
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        // The stroke straddles the arc, and subtracting 1.5 stroke widths keeps it inside the
        // view. For example, w=200, h=160 and an 8px stroke give 80 - 12 = 68.
        radius = min(w,h) * 0.5f - strokeWidth * 1.5f
        // 设置渐变
        val gradient = LinearGradient(
            0f, 0f, w.toFloat(), h.toFloat(),
            Color.parseColor("#FB00B0"),
            Color.parseColor("#F56B80"),
            Shader.TileMode.CLAMP
        )
        circlePaint.shader = gradient

        // 设置扇形绘制区域
        arcBounds.set(-radius, -radius, radius, radius)
    }

    /**
     * 开始扇形动画
     * @param duration 动画持续时间(毫秒)
     */
    fun startSweep(duration: Long) {
        // Cancelling first stops two animators from writing sweepAngle at once.
        stopSweep() // 先停止之前的动画

        // Integer values move the arc in whole-degree steps. No target is given, so only the
        // update listener applies the value.
        sweepAnimator = ObjectAnimator.ofInt(0, 360).apply {
            this.duration = duration
            addUpdateListener { animation ->
                sweepAngle = (animation.animatedValue as Int).toFloat() // 动态计算角度
                invalidate()
            }
        }
        sweepAnimator?.start()
    }

    /**
     * 停止动画并重置扇形
     */
    fun stopSweep() {
        sweepAnimator?.cancel()
        sweepAnimator = null
        // Resetting to 0 makes the next draw show no arc.
        sweepAngle = 0f
        invalidate()
    }
}
