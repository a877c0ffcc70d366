/*
 * Draws one membership product row: on first binding it observes the product with its price,
 * selection and display fields, gives the old-price text view to currentView and makes the whole
 * row call itemClick; each change rewrites every view from those fields.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM

/**
 * Binding of it_vipat_product (and, through its subclasses, of it_vipat_product2 to 4, which have
 * the same views): variable 2 is a VipVM.ProductVM.
 */
open class ItVipatProductBinding(root: View) : ItemBinding<VipVM.ProductVM>(root) {
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private val tvFire: View = root.findViewById(R.id.tvFire)
    private val tvSubHead: TextView = root.findViewById(R.id.tvSubHead)
    private val tvDaily: TextView = root.findViewById(R.id.tvDaily)
    private val tvPrice: TextView = root.findViewById(R.id.tvPrice)
    private val tvOldPrice: TextView = root.findViewById(R.id.tvOldPrice)
    private val rbSelect: CompoundButton = root.findViewById(R.id.rbSelect)

    override fun bindOnce(item: VipVM.ProductVM) {
        listOf(item.productBean, item.old_price, item.dailyPrice, item.price, item.isSelect, item.isShowSubHead, item.showFire).forEach { observe(it) }
        item.currentView.execute(tvOldPrice)
        root.setOnClickListener { item.itemClick.execute(it) }
    }

    override fun bind(item: VipVM.ProductVM) {
        // A product not yet set leaves the name and subhead text empty.
        tvName.text = item.productBean.value?.product_name
        tvSubHead.text = item.productBean.value?.subhead
        // isShowSubHead and showFire hold View visibility constants directly; an unset value hides
        // the view with GONE.
        tvSubHead.visibility = item.isShowSubHead.value ?: View.GONE
        tvFire.visibility = item.showFire.value ?: View.GONE
        tvDaily.text = item.dailyPrice.value
        tvPrice.text = item.price.value
        tvOldPrice.text = item.old_price.value
        // Only a true isSelect checks the button, so an unset flag leaves it unchecked.
        rbSelect.isChecked = item.isSelect.value == true
    }
}
