package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zalratec.vmnovel.R

/**
 * A page's title bar: a back button on the left and the title (android:text) beside it.
 */
class TitleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val left = TextView(context)
    private val title = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        left.setText(R.string.back)
        left.setPadding(padding, padding, padding, padding)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        title.text = a.getText(0)
        a.recycle()
        title.textSize = 18f
        addView(left)
        addView(title)
    }

    fun setOnClickLeftListener(listener: () -> Unit) {
        left.setOnClickListener { listener() }
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    /** The title. */
    val contentView: TextView get() = title

    /** Shows this image instead of the back word. */
    fun setLeftSrc(@DrawableRes id: Int) {
        left.text = ""
        left.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)
    }

    /** Adds a save button on the right. */
    fun setOnClickRightListener(listener: () -> Unit) {
        val right = TextView(context)
        right.setText(R.string.save)
        right.setPadding(left.paddingLeft, left.paddingTop, left.paddingRight, left.paddingBottom)
        right.setOnClickListener { listener() }
        title.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(right)
    }
}
