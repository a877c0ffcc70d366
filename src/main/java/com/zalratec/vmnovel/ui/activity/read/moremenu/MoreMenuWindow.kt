/*
 * A focusable popup built from pw_read_more, whose four buttons each close the popup and then call
 * the matching Listener method.
 */
package com.zalratec.vmnovel.ui.activity.read.moremenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zalratec.vmnovel.R

/**
 * The reader menu's "more": share, the book's intro, feedback, a bookmark on the page.
 */
class MoreMenuWindow(context: Context, listener: Listener) : PopupWindow(LayoutInflater.from(context).inflate(R.layout.pw_read_more, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    interface Listener {
        fun onShareListener()
        fun onBookIntro()
        fun onFeedBack()
        fun onShuqianListener()
    }

    init {
        // Pairs each button id with a bound Listener reference; dismiss runs before each action,
        // so the popup is already closing when the listener acts.
        mapOf(R.id.tvShare to listener::onShareListener, R.id.tvIntro to listener::onBookIntro, R.id.tvFeedback to listener::onFeedBack,
            R.id.tvBookmark to listener::onShuqianListener).forEach { (id, action) -> contentView.findViewById<View>(id).setOnClickListener { dismiss(); action() } }
    }
}
