/*
 * Reuses the dg_player_exit layout as a one-button notice by hiding tvCancel and replacing the
 * message. On its own, the dialog does nothing beyond closing. It is built with an activity and
 * attaches to that activity's window.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalratec.vmnovel.R

/** The player's goodbye on back: either button closes it, and its dismiss listener decides the rest. */
class PlayerBackDg(activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_player_exit)
        findViewById<TextView>(R.id.tvMessage).text = "下次再来听吧"
        findViewById<View>(R.id.tvCancel).visibility = View.GONE
        findViewById<View>(R.id.tvOk).setOnClickListener { dismiss() }
    }
}
