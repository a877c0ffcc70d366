/*
 * Builds a horizontal settings row in code: a name read from android:text, a value text and a ">"
 * arrow, all centred vertically. The name takes the spare width, which pushes the value and the
 * arrow to the right edge. setDesc changes the value, and setRightVisiablity shows or hides the
 * arrow.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalratec.vmnovel.R

/**
 * A row of the settings page: its name (android:text), a value on the right and an arrow.
 */
class SettingItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val desc = TextView(context)
    private val arrow = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 12 dp of padding on every side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val name = TextView(context)
        // Reads android:text from the XML attributes; the typed array is recycled right after.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        name.text = a.getText(0)
        a.recycle()
        name.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        desc.setTextColor(ContextCompat.getColor(context, R.color.common_h4))
        arrow.text = ">"
        // Weight 1 with zero width lets the name fill the space left by the value and the arrow.
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(desc)
        addView(arrow)
    }

    fun setDesc(text: String) {
        desc.text = text
    }

    /**
     * Takes a View visibility constant, such as VISIBLE or GONE.
     */
    fun setRightVisiablity(visibility: Int) {
        arrow.visibility = visibility
    }
}
