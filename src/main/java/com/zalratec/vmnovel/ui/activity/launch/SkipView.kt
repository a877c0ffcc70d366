package com.zalratec.vmnovel.ui.activity.launch

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A label over a page telling that something runs by itself (the reader's page turning).
 */
class SkipView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
