/*
 * Draws one payment-method row: on first binding it observes the method, selection and WeChat
 * flags and makes the whole row send clicks to itemClick; each change picks the icon, name and
 * checked state from those flags.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM

/**
 * Binding of it_vipat_pay_way: variable 2 is a VipVM.PayWayVM.
 */
class ItVipatPayWayBinding(root: View) : ItemBinding<VipVM.PayWayVM>(root) {
    private val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private val rbSelect: CompoundButton = root.findViewById(R.id.rbSelect)

    override fun bindOnce(item: VipVM.PayWayVM) {
        listOf(item.methodBean, item.isSelect, item.isWechat).forEach { observe(it) }
        root.setOnClickListener { item.itemClick.execute(it) }
    }

    override fun bind(item: VipVM.PayWayVM) {
        // Anything but true, including an unset value, picks the generic payment icon.
        ivIcon.setImageResource(if (item.isWechat.value == true) R.drawable.ic_pay_wechat else R.drawable.ic_pay_other)
        tvName.text = item.methodBean.value?.pay_name
        rbSelect.isChecked = item.isSelect.value == true
    }
}
