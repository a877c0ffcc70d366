/*
 * Shows one coupon's name as selectable text: on first binding it observes the selection and
 * visibility flags and sends name clicks to itemClick; each change then re-reads both flags.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM

/**
 * Binding of it_vipat_coupons: variable 2 is a VipVM.CouponsVM.
 */
class ItVipatCouponsBinding(root: View) : ItemBinding<VipVM.CouponsVM>(root) {
    private val tvName: TextView = root.findViewById(R.id.tvName)

    override fun bindOnce(item: VipVM.CouponsVM) {
        listOf(item.isSelect, item.isShowItem).forEach { observe(it) }
        tvName.setOnClickListener { item.itemClick.execute(it) }
    }

    override fun bind(item: VipVM.CouponsVM) {
        // Only a true value shows the name; false or an unset value hides it with GONE.
        tvName.visibility = if (item.isShowItem.value == true) View.VISIBLE else View.GONE
        tvName.text = item.productBean.ticket_name
        tvName.isSelected = item.isSelect.value == true
    }
}
