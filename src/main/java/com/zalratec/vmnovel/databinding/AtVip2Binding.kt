/*
 * Replaces template 1's single list with three RecyclerViews found by id, each given its own item
 * binding and observable list through the binding-collection adapter.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.vip.VipVM
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters

/**
 * Binding of at_vip2 (and, through its subclasses, of at_vip3 and _4): products, coupons and pay
 * ways in separate lists; product clicks notify the products' list, pay-way clicks the pay ways'.
 */
open class AtVip2Binding(root: View) : AtVipBinding(root) {

    override fun bindLists(vm: VipVM) {
        val products = root.findViewById<RecyclerView>(R.id.rvProduct)
        val coupons = root.findViewById<RecyclerView>(R.id.rvCoupons)
        val payWays = root.findViewById<RecyclerView>(R.id.rvPay)
        // recyclerViewPay receives the products' list and recyclerView the pay ways'; the coupons'
        // list is handed to neither command.
        vm.recyclerViewPay.execute(products)
        vm.recyclerView.execute(payWays)
        // The four nulls leave the library's optional adapter arguments at their defaults.
        BindingRecyclerViewAdapters.setAdapter(products, vm.itemProductBinding, vm.observableProductList, null, null, null, null)
        BindingRecyclerViewAdapters.setAdapter(coupons, vm.itemCouponsBinding, vm.observableCouponsList, null, null, null, null)
        BindingRecyclerViewAdapters.setAdapter(payWays, vm.itemPayWayBinding, vm.observablePayWayList, null, null, null, null)
    }
}
