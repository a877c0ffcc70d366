/*
 * Opens the address passed in the intent in a WebView under a title bar whose back button closes
 * the page. JavaScript stays off, the WebView default.
 */
package com.zalratec.vmnovel.ui.activity.website

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * A web page (such as an agreement) under its title.
 */
class WebsiteAt : BaseActivity() {

    companion object {
        fun start(context: Context, url: String, title: String) {
            // No new-task flag is added, so this is meant to be called from an Activity.
            context.startActivity(Intent(context, WebsiteAt::class.java).putExtra("url", url).putExtra("title", title))
        }
    }

    override fun getLayoutId() = R.layout.at_website

    override fun getPageName() = "网页"

    override fun configViews() {
        val titleBar = findViewById<TitleView>(R.id.titleBar)
        titleBar.setTitle(intent.getStringExtra("title"))
        titleBar.setOnClickLeftListener { finish() }
        // The "url" extra must be present; a missing title only leaves the bar empty.
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url")!!)
    }
}
