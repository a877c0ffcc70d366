/*
 * Lays out children left to right in rows with a fixed gap, starting a new row when the next child
 * would cross the right padding. One routine, place, computes the positions both while measuring
 * and while laying out, so the measured height always matches what is drawn. Children are measured
 * against the parent's own spec.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children (tags) out in rows, wrapping to the next row when one is full.
 */
class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    /**
     * 10 dp, used both between children in a row and between rows.
     */
    private val gap = (10 * resources.displayMetrics.density).toInt()

    /** Places each child (or only measures when layout is false); answers the height used. */
    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Wraps only when the row already holds a child, so a child wider than the row still
            // takes a row of its own. Width 300, no padding and children 120 wide put two on a row
            // at 0 and 130; the third (260 + 120 > 300) starts a new row.
            if (x > paddingLeft && x + child.measuredWidth > width - paddingRight) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            if (layout) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The height is the last row's bottom plus the bottom padding; with no children it is just
        // the padding.
        return y + rowHeight + paddingBottom
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // resolveSize keeps the content height within the limits the parent's spec allows.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(r - l, true)
    }
}
