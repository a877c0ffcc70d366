/*
 * Default VIP page and the single entry point that picks which VIP page variant to open.
 * Factory.invoke chooses the activity from FunUtils.templateVip and passes bookId. The page then
 * subscribes to AliPayEvent on RxBus, stores bookId in VipVM and sends each event's payUrl to
 * viewModel.showAlipay on the main thread. On resume it shows one confirmation dialog for a
 * pending orderId.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.databinding.AtVipBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils

import io.reactivex.android.schedulers.AndroidSchedulers

class VipAt : BaseAt<AtVipBinding, VipVM>() {

    companion object Factory {
        /**
         * Example: templateVip "4" opens Vip4At, while "1" or an unmatched value such as "9" opens
         * VipAt. bookId defaults to 0 and is attached whichever class is chosen.
         */
        fun invoke(context: Context,bookId: Int = 0) {
            val intent = when(FunUtils.templateVip){
                "1"-> Intent(context, VipAt::class.java)
                "2"-> Intent(context, Vip2At::class.java)
                "3"-> Intent(context, Vip3At::class.java)
                "4"->Intent(context,Vip4At::class.java)
                else-> Intent(context, VipAt::class.java)
            }
            intent.putExtra("bookId",bookId)
            context.startActivity(intent)
        }
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun getPageName(): String {
        return "vip页面"
    }

    override fun initParam() {
        ImmersionBar.with(this).reset().statusBarDarkFont(false).init()
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_vip
    }

    override fun initViewObservable() {
        super.initViewObservable()
        subscribeEvent()
        viewModel.bookId = intent.getIntExtra("bookId",0)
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
        // orderId is reset right after the dialog, so later resumes stay quiet until it is set
        // again.
        if(viewModel.orderId!=null) {
            DialogUtils.showVipOpenSureDialog(this)
            viewModel.orderId = null
        }
    }
}
