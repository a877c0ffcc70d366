package com.zalratec.vmnovel.utils

import android.app.AlertDialog
import android.content.Context

/**
 * The app's dialogs.
 */
object DialogUtils {
    /** Tells the user that the invite code was accepted. */
    fun showInviteSuccess(context: Context, code: String) {
        AlertDialog.Builder(context).setTitle("邀请成功").setMessage("邀请码 $code 已填写").setPositiveButton("确定", null).show()
    }
}
