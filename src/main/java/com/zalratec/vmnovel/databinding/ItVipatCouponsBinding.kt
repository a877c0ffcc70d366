package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM

/**
 * Binding of it_vipat_coupons: variable 2 is a VipVM.CouponsVM.
 */
class ItVipatCouponsBinding(root: View) : ViewDataBinding(root) {
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private var item: VipVM.CouponsVM? = null
    private var itemChanged = false

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        item = value as VipVM.CouponsVM?
        itemChanged = true
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        val item = item ?: return
        if (itemChanged) {
            itemChanged = false
            listOf(item.isSelect, item.isShowItem).forEach { observe(it) }
            tvName.setOnClickListener { item.itemClick.execute(it) }
        }
        tvName.visibility = if (item.isShowItem.value == true) View.VISIBLE else View.GONE
        tvName.text = item.productBean.ticket_name
        tvName.isSelected = item.isSelect.value == true
    }
}
