package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of at_login_4. */
class AtLogin4Binding(root: View) : AtLoginBinding(root)
