/*
 * Variant of the VIP page with its own title bar and a fixed status bar colour. Setup pushes the
 * title bar below the status bar and wires its left button to finish the page. It then subscribes
 * to AliPayEvent on RxBus, reads bookId from the intent and shows the dialog from
 * DialogUtils.showShuJiaCommendDialog. Payment events and resume work as in the other VIP pages:
 * payUrl goes to showAlipay, and a pending orderId yields one confirmation dialog.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.databinding.AtVip4Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.DialogUtils

import io.reactivex.android.schedulers.AndroidSchedulers

class Vip4At : BaseAt<AtVip4Binding, VipVM>() {

    companion object Factory {
        fun invoke(context: Context) {
            context.startActivity(Intent(context, Vip4At::class.java))
        }
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun getPageName(): String {
        return "vip页面"
    }

    override fun initParam() {
        ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_vip4
    }

    /**
     * Gives the title bar a top margin equal to the status bar height so it starts below the
     * status bar. The cast needs titleBar's parent to be a LinearLayout, or it throws
     * ClassCastException.
     */
    override fun initViewObservable() {
        super.initViewObservable()

        (binding.titleBar.layoutParams as LinearLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()

        binding.titleBar.setOnClickLeftListener {
            closeActivity()
        }

        subscribeEvent()
        viewModel.bookId = intent.getIntExtra("bookId",0)

        // Shown every time this setup runs, after bookId has been stored.
        DialogUtils.showShuJiaCommendDialog(this)
    }

    private fun closeActivity(){
        finish()
    }

    private fun subscribeEvent() {//订阅方法

        val disposable = RxBus.getDefault()
                .toObservable(AliPayEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onAliPayEvent(it) }
        viewModel.addSubscribe(disposable)
    }
    private fun onAliPayEvent(event: AliPayEvent) {

         viewModel.showAlipay(event.payUrl,this)

    }

    override fun onResume() {
        super.onResume()
        if(viewModel.orderId!=null) {
            DialogUtils.showVipOpenSureDialog(this)
            viewModel.orderId = null
        }
    }
}
