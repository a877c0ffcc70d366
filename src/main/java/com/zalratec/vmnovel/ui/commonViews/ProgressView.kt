/*
 * Draws a rectangle in the primary colour from the left edge across the width times progress. The
 * rest of the view shows only its background, and each set progress redraws the view.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalratec.vmnovel.R

/**
 * A bar that fills from the left as its progress goes from 0 to 1.
 */
class ProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private var progress = 0f

    fun setProgress(progress: Float) {
        // The value is not clamped; 0 to 1 spans the bar.
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Width 400 with progress 0.25 fills 100 px.
        canvas.drawRect(0f, 0f, width * progress, height.toFloat(), paint)
    }
}
