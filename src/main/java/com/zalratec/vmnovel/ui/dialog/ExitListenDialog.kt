package com.zalratec.vmnovel.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalratec.vmnovel.R

/** Asks whether to leave listening: "退出" closes the page, "取消" stays. */
class ExitListenDialog(private val activity: Activity, private val message: String) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_player_exit)
        findViewById<TextView>(R.id.tvMessage).text = message
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvOk).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
