/*
 * A plain page that only shows its layout under a title bar whose left button closes it, and
 * start() opens it from any Context.
 */
package com.zalratec.vmnovel.ui.activity.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * The feedback page (contact the service).
 */
class FeedbackAt : BaseActivity() {

    companion object {
        /** From outside a page (the application) it opens in a new task. */
        fun start(context: Context) {
            val intent = Intent(context, FeedbackAt::class.java)
            // A Context that is not an Activity has no task to join, and startActivity throws
            // without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.at_feedback

    override fun getPageName() = "意见反馈"

    override fun configViews() {
        findViewById<TitleView>(R.id.titleBar).setOnClickLeftListener { finish() }
    }
}
