package com.zalratec.vmnovel

import android.widget.TextView
import org.robolectric.shadows.ShadowToast

/** The latest toast's text: the app's toasts carry it, utilcode's show it in their own view. */
fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
    ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
