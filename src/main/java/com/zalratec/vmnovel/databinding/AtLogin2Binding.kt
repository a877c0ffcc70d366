/*
 * Adds the privacy tip text view, looked up once from the root, to what the login binding already
 * does.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.TextView
import com.zalratec.vmnovel.R

/** Binding of at_login_2: at_login's variable, and the agreement text. */
class AtLogin2Binding(root: View) : AtLoginBinding(root) {
    val tvPrivacyTip: TextView = root.findViewById(R.id.tvPrivacyTip)
}
