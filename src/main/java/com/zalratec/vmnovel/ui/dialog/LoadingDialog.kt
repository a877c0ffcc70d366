package com.zalratec.vmnovel.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * The spinner shown while the server is asked.
 */
class LoadingDialog private constructor(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = LoadingDialog(context)
    }
}
