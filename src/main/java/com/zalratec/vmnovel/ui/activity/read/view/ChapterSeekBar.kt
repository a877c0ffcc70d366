/*
 * A seek bar moved by chapter number: jumpTo maps 1-based chapters to 0-based progress, so chapter
 * 1 sits at 0.
 */
package com.zalratec.vmnovel.ui.activity.read.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The reader menu's chapter bar, a step a chapter.
 */
class ChapterSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    fun jumpTo(chapter: Int) {
        progress = chapter - 1
    }
}
