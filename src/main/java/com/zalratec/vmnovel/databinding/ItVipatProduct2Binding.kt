package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of it_vipat_product2. */
class ItVipatProduct2Binding(root: View) : ItVipatProductBinding(root)
