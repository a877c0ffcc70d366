package com.zalratec.vmnovel.ui.activity.website

import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import kotlinx.android.synthetic.main.at_website.*

/**
 * Shows a web page with its title.
 */
class WebsiteAt : BaseActivity() {
    override fun getLayoutId() = R.layout.at_website

    override fun getPageName() = "网页"

    override fun configViews() {
        titleView.contentView.text = intent.getStringExtra("title")
        titleView.setOnClickLeftListener { finish() }
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }

    companion object {
        fun start(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebsiteAt::class.java).putExtra("url", url).putExtra("title", title))
        }
    }
}
