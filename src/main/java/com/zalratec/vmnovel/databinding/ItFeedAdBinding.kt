/*
 * On first binding, observes the ad and its logo and hands the row's root view to currentView;
 * each change then shows the ad's title and logo bitmap.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonvm.FeedAdItemVM

/**
 * Binding of it_feed_ad: variable 2 is a FeedAdItemVM, whose currentView gets the row's root.
 */
class ItFeedAdBinding(root: View) : ItemBinding<FeedAdItemVM>(root) {
    private val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    private val ivLogo: ImageView = root.findViewById(R.id.ivLogo)

    override fun bindOnce(item: FeedAdItemVM) {
        listOf(item.feedAd, item.adLogo).forEach { observe(it) }
        item.currentView.execute(root)
    }

    override fun bind(item: FeedAdItemVM) {
        // A null ad leaves the title empty, and a null logo clears the image.
        tvTitle.text = item.feedAd.get()?.title
        ivLogo.setImageBitmap(item.adLogo.get())
    }
}
