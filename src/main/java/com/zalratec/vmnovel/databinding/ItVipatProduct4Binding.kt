package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of it_vipat_product4. */
class ItVipatProduct4Binding(root: View) : ItVipatProductBinding(root)
