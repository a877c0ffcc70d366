package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of at_vip3. */
class AtVip3Binding(root: View) : AtVip2Binding(root)
