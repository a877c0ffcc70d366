package com.zalratec.vmnovel.utils

import android.widget.Toast
import com.zalratec.vmnovel.XsApp

/**
 * Short messages to the user. The "single" toasts replace the one still showing.
 */
object ToastUtils {
    private var last: Toast? = null

    fun showToast(msg: String?) {
        Toast.makeText(XsApp.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }

    fun showSingleToast(msg: String?) = showSingle(msg, Toast.LENGTH_SHORT)

    fun showSingleLongToast(msg: String?) = showSingle(msg, Toast.LENGTH_LONG)

    private fun showSingle(msg: String?, duration: Int) {
        last?.cancel()
        last = Toast.makeText(XsApp.getInstance(), msg, duration).also { it.show() }
    }
}
