/*
 * A plain holder, not a data binding: both views are looked up once in the given root, and nothing
 * is bound to them.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import com.zalratec.vmnovel.R

/** Binding of vw_rank_header (included): the loading view and the retry view. */
class VwRankHeaderBinding(root: View) {
    val loadingView: View = root.findViewById(R.id.loadingView)
    val retryView: View = root.findViewById(R.id.retryView)
}
