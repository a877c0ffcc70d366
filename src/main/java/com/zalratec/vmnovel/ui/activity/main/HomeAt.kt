package com.zalratec.vmnovel.ui.activity.main

import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R

/**
 * The home screen, which the splash and the preference pages open.
 */
class HomeAt : BaseActivity() {
    override fun getLayoutId() = R.layout.at_home

    override fun getPageName() = "home"

    companion object {
        /** Opens home with the book of that id shown. */
        fun start(context: Context, bookId: Int) {
            context.startActivity(Intent(context, HomeAt::class.java).putExtra("bookId", bookId))
        }
    }
}
