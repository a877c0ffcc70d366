/*
 * Shows a payment page that arrives as an HTML string, not as an address. start puts the HTML in
 * the intent, and configViews loads it into a WebView with JavaScript on. The back button closes
 * the page.
 */
package com.zalratec.vmnovel.ui.activity.website

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * A payment page: the page that the payment service answered to an order.
 */
class PayWebsiteAt : BaseActivity() {

    companion object {
        /** From outside a page (the application) it opens in a new task. */
        fun start(context: Context, html: String) {
            val intent = Intent(context, PayWebsiteAt::class.java).putExtra("html", html)
            // Starting an activity from a context that is not an Activity needs the new-task flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.at_website

    override fun getPageName() = "支付页面"

    override fun configViews() {
        val titleBar = findViewById<TitleView>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.pay_title))
        titleBar.setOnClickLeftListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        // JavaScript is on so that the payment page's own scripts can run.
        webView.settings.javaScriptEnabled = true
        // The "html" extra must be present, as start always sets it; with a null base URL the page
        // has no origin of its own.
        webView.loadDataWithBaseURL(null, intent.getStringExtra("html")!!, "text/html", "utf-8", null)
    }
}
