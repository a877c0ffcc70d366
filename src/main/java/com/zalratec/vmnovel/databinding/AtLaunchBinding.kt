/*
 * Looks up the launch page's views once at construction and, when the LaunchVM is bound, gives the
 * skip text a listener that passes the clicked view to the skip command; the ad image, splash
 * container and progress view stay public so the page can drive them.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.launch.LaunchVM
import com.zalratec.vmnovel.ui.commonViews.ProgressView

/**
 * Binding of at_launch: variable 2 is the LaunchVM, whose skip command the skip button runs.
 */
class AtLaunchBinding(root: View) : ItemBinding<LaunchVM>(root) {
    val adImage: ImageView = root.findViewById(R.id.adImage)
    val splashContainer: FrameLayout = root.findViewById(R.id.splashContainer)
    val progress: ProgressView = root.findViewById(R.id.progress)
    private val tvSkip: View = root.findViewById(R.id.tvSkip)

    override fun bindOnce(item: LaunchVM) {
        tvSkip.setOnClickListener { item.commandSkip.execute(it) }
    }
}
