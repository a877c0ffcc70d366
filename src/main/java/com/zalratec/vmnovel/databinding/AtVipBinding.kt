/*
 * Connects the membership page to VipVM in two phases: bindOnce observes the seven text fields,
 * attaches click listeners that forward the clicked view to the view model's commands, hands the
 * info block and agreement text to its view commands, and binds the lists; bind copies the seven
 * values into their text views. Subclasses change only bindLists, so the header, countdown and buy
 * bar work the same in every template.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters

/**
 * Binding of at_vip (template 1: products, divider and pay ways in one list); its subclasses bind
 * the separate lists of at_vip2, _3 and _4. Variable 2 is the VipVM. Commands and lists are bound
 * when the view model is set, the fields whenever they change.
 */
open class AtVipBinding(root: View) : ItemBinding<VipVM>(root) {
    /**
     * A layout without a back arrow leaves this null, and the safe call in bindOnce then skips its
     * listener.
     */
    private val ivBack: View? = root.findViewById(R.id.ivBack)
    private val llVipInfo: View = root.findViewById(R.id.llVipInfo)
    private val tvVipTip: TextView = root.findViewById(R.id.tvVipTip)
    private val tvExpire: TextView = root.findViewById(R.id.tvExpire)
    private val tvCoin: TextView = root.findViewById(R.id.tvCoin)
    private val tvHour: TextView = root.findViewById(R.id.tvHour)
    private val tvMinute: TextView = root.findViewById(R.id.tvMinute)
    private val tvSecond: TextView = root.findViewById(R.id.tvSecond)
    private val tvTotalPrice: TextView = root.findViewById(R.id.tvTotalPrice)
    private val tvBuy: View = root.findViewById(R.id.tvBuy)
    private val tvAgreement: TextView = root.findViewById(R.id.tvAgreement)
    private val tvContact: View = root.findViewById(R.id.tvContact)
    private val tvCostRecord: View = root.findViewById(R.id.tvCostRecord)

    override fun bindOnce(item: VipVM) {
        // These are exactly the seven fields that bind copies; any field added to bind belongs in
        // this list too.
        listOf(item.vipTip, item.isExpireData, item.mineCoin, item.hour, item.minite, item.second, item.totalPrice).forEach { observe(it) }
        ivBack?.setOnClickListener { item.backClickCommand.execute(it) }
        tvBuy.setOnClickListener { item.buyCommand.execute(it) }
        tvContact.setOnClickListener { item.contackServerClickCommand.execute(it) }
        tvCostRecord.setOnClickListener { item.costChaptersCommand.execute(it) }
        item.viewVip.execute(llVipInfo)
        item.protocolView.execute(tvAgreement)
        // Lists are bound last; this is the one step subclasses replace to bind their separate
        // lists.
        bindLists(item)
    }

    override fun bind(item: VipVM) {
        tvVipTip.text = item.vipTip.get()
        tvExpire.text = item.isExpireData.get()
        tvCoin.text = item.mineCoin.get()
        // The countdown parts are copied as text unchanged, so any padding or formatting comes
        // from the view model.
        tvHour.text = item.hour.get()
        tvMinute.text = item.minite.get()
        tvSecond.text = item.second.get()
        tvTotalPrice.text = item.totalPrice.get()
    }

    /** The one list of template 1, refreshed by the product notifier. */
    protected open fun bindLists(vm: VipVM) {
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        // The single list goes to recyclerViewProduct before its adapter is attached.
        vm.recyclerViewProduct.execute(list)
        BindingRecyclerViewAdapters.setAdapter(list, vm.itemBinding, vm.observableList, null, null, null, null)
    }
}
