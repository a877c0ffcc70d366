package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM

/**
 * Binding of it_vipat_pay_way: variable 2 is a VipVM.PayWayVM.
 */
class ItVipatPayWayBinding(root: View) : ViewDataBinding(root) {
    private val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private val rbSelect: CompoundButton = root.findViewById(R.id.rbSelect)
    private var item: VipVM.PayWayVM? = null
    private var itemChanged = false

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        item = value as VipVM.PayWayVM?
        itemChanged = true
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        val item = item ?: return
        if (itemChanged) {
            itemChanged = false
            listOf(item.methodBean, item.isSelect, item.isWechat).forEach { observe(it) }
            root.setOnClickListener { item.itemClick.execute(it) }
        }
        ivIcon.setImageResource(if (item.isWechat.value == true) R.drawable.ic_pay_wechat else R.drawable.ic_pay_other)
        tvName.text = item.methodBean.value?.pay_name
        rbSelect.isChecked = item.isSelect.value == true
    }
}
