package com.zalratec.vmnovel.databinding

import android.view.View
import com.zalratec.vmnovel.R

/** Binding of vw_load_fail (included): the fail view, its root, with its retry button. */
class VwLoadFailBinding(val failView: View) {
    val retryButton: View = failView.findViewById(R.id.retryButton)
}
