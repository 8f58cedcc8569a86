/*
 * Shows a horizontal progress bar with a text bubble that follows the progress point. Construction
 * inflates the layout and sizes the bar to the screen width minus a 20dp margin on each side, with
 * the bubble at the start. Each progress assignment then moves the bar and recomputes the bubble's
 * left margin from the share of maxProgress reached. Set maxProgress before progress, since the
 * offset uses the value current at assignment.
 */
package com.prinotia.speedmeter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.utils.DisplayUtils

class BubbleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var tvBubble: TextView? = null
    private var pbStarBar: ProgressBar? = null
    private var llBubble: LinearLayout? = null
    private var maxProgress = 100
    private var offset = 0f
    private var screenWidth = 0
    private var marginWidth = 0
    private var starBarWidth = 0
    private val llBubbleBarWidth = 90

    fun setBubbleText(bubbleText: String) {
        tvBubble!!.text = bubbleText
    }

    var progress: Int = 0
        set(progress) {
            pbStarBar!!.progress = progress
            // Offset in pixels along the bar: if dp2px gives 3px per dp, a 1080px screen leaves a
            // 960px bar, so progress 50 of 100 yields 480.
            offset = (progress * 1.0f / maxProgress) * starBarWidth
            field = progress
            val llBubbleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val bubbleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val widthTotal = screenWidth - (marginWidth + offset.toInt() - DisplayUtils.dp2px(context, 10f))
            // Keeps the 90dp bubble on screen. At progress 50 the left edge is 60+480-30=510 and
            // 570px remain, so the bubble follows the point. At 100 only 90px remain, so it is
            // pinned at 1080-270=810.
            if (widthTotal > DisplayUtils.dp2px(context, llBubbleBarWidth.toFloat())) {
                llBubbleParams.setMargins(marginWidth + offset.toInt() - DisplayUtils.dp2px(context, 10f), 0, 0, 0)
            } else {
                llBubbleParams.setMargins(screenWidth - DisplayUtils.dp2px(context, llBubbleBarWidth.toFloat()), 0, 0, 0)
            }
            llBubbleParams.width = DisplayUtils.dp2px(context, llBubbleBarWidth.toFloat())
            llBubbleParams.height = DisplayUtils.dp2px(context, 40f)
            llBubble!!.layoutParams = llBubbleParams
            val margin = marginWidth + offset.toInt() - DisplayUtils.dp2px(context, 5f)
            bubbleParams.setMargins(margin, DisplayUtils.dp2px(context, -3f), 0, 0)
        }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        pbStarBar!!.max = maxProgress
    }

    private fun setStarBarWidth(view: View?) {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        // Uses the full display width, so positions assume the view spans the screen.
        screenWidth = display.width
        marginWidth = DisplayUtils.dp2px(context, 20f)
        layoutParams.setMargins(marginWidth, 0, marginWidth, 0)
        layoutParams.height = DisplayUtils.dp2px(context, 5f)
        starBarWidth = screenWidth - marginWidth * 2
        view!!.layoutParams = layoutParams
    }

    private fun setStarText() {
        val starTextViewParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        starTextViewParams.setMargins(marginWidth + offset.toInt(), DisplayUtils.dp2px(context, 15f), 0, DisplayUtils.dp2px(context, 5f))
        llBubble!!.layoutParams = starTextViewParams
    }

    private fun init(context: Context) {
        val root = LayoutInflater.from(context).inflate(R.layout.view_bubble_progressbar, null)
        val loParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        tvBubble = root.findViewById(R.id.tv_bubble)
        pbStarBar = root.findViewById(R.id.sb_progress_bar)
        llBubble = root.findViewById(R.id.ll_bubble)
        setStarBarWidth(pbStarBar)
        setStarText()
        root.layoutParams = loParams
        addView(root)
    }

    /**
     * Declared after every field so their initializers have already run; placed earlier, the later
     * initializers would reset the widths computed here to zero.
     */
    init {
        init(context)
    }
}
