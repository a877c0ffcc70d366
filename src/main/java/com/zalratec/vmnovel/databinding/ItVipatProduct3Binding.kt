package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of it_vipat_product3. */
class ItVipatProduct3Binding(root: View) : ItVipatProductBinding(root)
