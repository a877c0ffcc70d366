package com.zalratec.vmnovel.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * The app's dialogs.
 */
object DialogUtils {
    /** Asks the user: "确定" runs the listener; showCancel adds "取消", which only closes. */
    fun showCommonDialog(activity: Activity, title: String, msg: String, listener: DialogInterface.OnClickListener, showCancel: Boolean) {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", listener)
        if (showCancel) builder.setNegativeButton("取消", null)
        builder.show()
    }
}
