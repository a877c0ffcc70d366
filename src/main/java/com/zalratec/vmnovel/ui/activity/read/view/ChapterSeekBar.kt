package com.zalratec.vmnovel.ui.activity.read.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The reader menu's chapter bar: one step a chapter.
 */
class ChapterSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    /** Shows chapter n (1-based) as the one reached. */
    fun jumpTo(chapter: Int) {
        progress = chapter - 1
    }
}
