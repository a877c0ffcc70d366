/*
 * Builds a horizontal title bar in code: a back button showing the back string and a title read
 * from android:text. The right button is created at once with its word from android:hint, but it
 * joins the bar only when setRightContent or setOnClickRightListener is first called. That first
 * call also gives the title weight 1, which pushes the right button to the end. An optional one-dp
 * light-grey line is drawn along the bottom.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zalratec.vmnovel.R

/**
 * A page's title bar: a back button on the left, the title (android:text) beside it and, once it
 * has a listener, a button on the right (its word android:hint, or setRightContent).
 */
class TitleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Shows the back string until setLeftSrc swaps it for an image.
     */
    private val left = TextView(context)
    private val titleText = TextView(context)
    private val right = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        left.setText(R.string.back)
        left.setPadding(padding, padding, padding, padding)
        // Index 0 is android:text and index 1 is android:hint, in the order of the array.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        titleText.text = a.getText(0)
        right.text = a.getText(1)
        a.recycle()
        // 18 sp, as a plain setTextSize value is taken in sp.
        titleText.textSize = 18f
        addView(left)
        addView(titleText)
    }

    fun setOnClickLeftListener(listener: () -> Unit) {
        left.setOnClickListener { listener() }
    }

    private var showLine = false

    /** The title's text. */
    val title: String get() = titleText.text.toString()

    fun setTitle(text: String?) {
        titleText.text = text
    }

    /** The back button shows this image instead of its word. */
    fun setLeftSrc(@DrawableRes res: Int) {
        left.text = null
        left.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
    }

    /** A button with this word at the right end. */
    fun setRightContent(text: String) {
        right.text = text
        // Copies the back button's padding so the two ends match.
        right.setPadding(left.paddingLeft, left.paddingTop, left.paddingRight, left.paddingBottom)
        // Only the first call adds the view and widens the title; later calls just change the
        // word.
        if (right.parent == null) {
            titleText.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            addView(right)
        }
    }

    fun setOnClickRightListener(listener: () -> Unit) {
        // Adds the button with its current word (the hint, if nothing was set) before attaching
        // the listener.
        if (right.parent == null) setRightContent(right.text.toString())
        right.setOnClickListener { listener() }
    }

    /** A thin line along the bottom. */
    fun setShowLine(show: Boolean) {
        showLine = show
        // LinearLayout skips onDraw when it will not draw, so this turns drawing on only while the
        // line is wanted.
        setWillNotDraw(!show)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line is one dp (density pixels) high at the bottom edge; a new Paint is made on
        // every draw.
        if (showLine) canvas.drawRect(0f, height - resources.displayMetrics.density, width.toFloat(), height.toFloat(), Paint().apply { color = Color.LTGRAY })
    }

    /** The title. */
    val contentView: TextView get() = titleText
}
