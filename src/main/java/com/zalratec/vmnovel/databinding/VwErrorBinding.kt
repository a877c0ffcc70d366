/*
 * Wraps an error layout without data binding and finds the retry button once, when built. The
 * alias properties return the same two views, so click listeners set through either name replace
 * each other.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import com.zalratec.vmnovel.R

/**
 * Binding of vw_error (included): the error view, its root, with its retry button. The pages read
 * them also as failView / llNetError and tvRetry.
 */
class VwErrorBinding(val errorContainer: View) {
    val retryButton: View = errorContainer.findViewById(R.id.retryButton)
    val failView get() = errorContainer
    val llNetError get() = errorContainer
    val tvRetry get() = retryButton
}
