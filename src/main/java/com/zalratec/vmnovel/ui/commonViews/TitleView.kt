package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import android.widget.LinearLayout
import android.widget.TextView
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

    fun setLeftSrc(@DrawableRes id: Int) {
        left.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }
}
