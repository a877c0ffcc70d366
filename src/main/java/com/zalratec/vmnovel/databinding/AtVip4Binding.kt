/*
 * Adds only the title bar, found once from the root, to the three lists that AtVip2Binding binds.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * Binding of at_vip4: the lists of at_vip2 under a title bar that the page handles.
 */
class AtVip4Binding(root: View) : AtVip2Binding(root) {
    val titleBar: TitleView = root.findViewById(R.id.titleBar)
}
