/*
 * Draws a speed gauge needle by rotating a bitmap about the view's center. setSpeed stores a value
 * and schedules a redraw after 20ms. Each draw maps the speed to an angle through degree and draws
 * the needle with that rotation. The degree getter also updates speed and lastSpeed, so it runs
 * once per draw, and release clears both to return the needle to its start.
 */
package com.prinotia.speedmeter.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.utils.DisplayUtils

class MeterView : View {
    private var mTotalWidth = 0
    private var mTotalHeight = 0
    private var translateX = 0f
    private var translateY = 0f
    private var speed = 0f
    private var lastSpeed = 0f

    private var indicator: Bitmap? = null
    private val mMatrix = Matrix()

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context) : super(context) {}

//    上：0
//    左：-90
//    右：90

    private val degree: Float
        get() {
            // Damps large jumps: a rise from below 512 to 2048 or more is cut to 2048, and a fall
            // from above 2048 to below 512 is raised to 512.
            if (speed >= 2048 && lastSpeed < 512) {
                speed = 2048f
            }
            if (lastSpeed > 2048 && speed < 512) {
                speed = 512f
            }
            lastSpeed = speed
            speed = Math.min(4096f, Math.max(speed, 0f))
            // Piecewise scale from -135 to 135 degrees: 256 gives -90, 768 gives -22.5, 2048 gives
            // 45 and 4096 gives 135; a NaN speed passes every clamp and falls to else.
            return when {
                speed in 0f..512f -> 90 * (speed / 512) + -135
                speed in 512f..1024f -> 45 * (speed / 512 - 2)
                speed in 1024f..4096f -> 45 * (speed / 1024 - 1)
                else -> 135f
            }
        }

    fun setSpeed(s: Float) {
        speed = s
        postInvalidateDelayed(ANIMATION_INTERVAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Any mode other than EXACTLY falls back to 300dp.
        mTotalWidth = if (widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else {
            DisplayUtils.dp2px(context, 300f)
        }
        mTotalHeight = if (heightMode == MeasureSpec.EXACTLY) {
            heightSize
        } else {
            DisplayUtils.dp2px(context, 300f)
        }
        setMeasuredDimension(mTotalWidth, mTotalHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bitmap is decoded once, on the first draw after measuring, and kept whole.
        if (indicator == null) {
            // 取指针图
            val indicator = BitmapFactory.decodeResource(resources, R.drawable.view_indicator)
            val indicatorWidth = indicator.width
            val indicatorHeight = indicator.height

            // 指针平移的位置
            translateX = (mTotalWidth - indicatorWidth) / 2f
            translateY = (mTotalHeight - indicatorHeight) / 2f

            // mMatrix is still identity here, so the copy keeps the decoded size; the centering
            // offsets are not recomputed if the view is later resized.
            this.indicator = Bitmap.createBitmap(indicator, 0, 0, indicatorWidth, indicatorHeight, mMatrix, true)
        }
        drawIndicator(canvas)
    }

    /**
     * setTranslate resets the matrix on each draw, so rotation from the previous frame does not
     * accumulate; the pivot sits 8 pixels below the center.
     */
    private fun drawIndicator(canvas: Canvas) {
        // 设置指针角度
        mMatrix.setTranslate(translateX, translateY)

        // 通道中心的指针旋转中心点
        mMatrix.postRotate(degree, mTotalWidth / 2f, mTotalHeight / 2f + 8)

        canvas.drawBitmap(indicator!!, mMatrix, null)
    }

    // 还原速度
    fun release() {
        speed = 0f
        lastSpeed = 0f
        setSpeed(speed)
    }

    companion object {
        // 动画刷新间隔(ms)
        internal val ANIMATION_INTERVAL = 20L
    }
}
