/*
 * Runs the VIP purchase screen: it fills bound lists of product, coupon and payment-method rows
 * from the product API, tracks the chosen product and payment method, and places an order once
 * both are set. onCreate shows cached VIP status at once, then requests products and fresh user
 * info, and starts a background countdown whose hour, minute and second fields the layout
 * displays. The inner item view models write productId, payId and the shown price back into this
 * instance and fire SingleLiveEvents, which the RecyclerView binding commands turn into adapter
 * refreshes. An order response is posted on the RxBus as an AliPayEvent, sent as a POST whose
 * reply opens a web page, or opened as a URL through an ACTION_VIEW intent.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.databinding.ObservableList
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.AgreementUrls
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.entity.VipAtResp
import com.zalratec.vmnovel.data.entity.VipOrderResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.base.ItemViewModel
import com.zalratec.vmnovel.mvvmhabit.base.MultiItemViewModel
import com.zalratec.vmnovel.mvvmhabit.binding.command.BindingCommand
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.mvvmhabit.bus.event.SingleLiveEvent
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.costrecord.CostChaptersAt
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.website.PayWebsiteAt
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt
import com.zalratec.vmnovel.ui.dialog.LoadingDialog
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.OkHttpUtil
import com.zalratec.vmnovel.utils.manager.UserManager
import okhttp3.Headers
import me.tatarka.bindingcollectionadapter2.ItemBinding
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VipVM (application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * Sent with productId and payId in postOrder; nothing in this class changes it from 0.
     */
    var bookId: Int = 0
    /**
     * Set from each order response; showAlipay shows its confirm dialog only while this is
     * non-null and then clears it, so one order yields at most one dialog.
     */
    var orderId:String? = null
    /**
     * Number of product rows; in template "1" mode they are the first productSize entries of
     * observableList, which the click loops and the product refresh consumer depend on.
     */
    var productSize =0
    /**
     * Number of payment rows, which sit at the tail of observableList after the single divider.
     */
    var payWaySize =0
    /**
     * Zero means nothing chosen; onBuyClick refuses to order while productId or payId is 0. Both
     * are set by preselected items during construction or by row clicks.
     */
    var productId = 0
    var payId = 0
    //是否会员
    var isVip:ObservableField<Boolean> = ObservableField()

    //会员到期时间
    var isExpireData: ObservableField<String> = ObservableField()

    //是否会员 提示
    var vipTip: ObservableField<String> = ObservableField()

    //是否会员 按钮
    var vipTipButton: ObservableField<String> = ObservableField()

    //阅币数量
    var mineCoin: ObservableField<String> = ObservableField()

    //商品价格
    var totalPrice: ObservableField<String> = ObservableField("￥")

    /**
     * Countdown parts written once a second by the startTimer thread.
     */
    var hour: ObservableField<String> = ObservableField()
    var minite: ObservableField<String> = ObservableField()
    var second: ObservableField<String> = ObservableField()
    /**
     * Loop condition of the countdown thread; onDestroy clears it so the thread exits after its
     * current one-second sleep.
     */
    var timerFlag = true
    //按支付类型显示或隐藏
    var viewVip = BindingCommand<View>({ visibilityByPayType(it) })
    //退出
    var backClickCommand = BindingCommand<Any>({ finish() })

    //联系客服
    var contackServerClickCommand = BindingCommand<Any>({ openFeedback() })
    //点击消费章节
    var costChaptersCommand: BindingCommand<Any> = BindingCommand<Any>({ openCostChapters() })

    /**
     * When bound to a TextView it builds the agreement sentence with three clickable titles; any
     * other view type is left untouched.
     */
    var protocolView = BindingCommand<View>({ setAgreementText(it) })

    /**
     * Holds the constant text "view" for binding; nothing in this class reads it.
     */
    val selfView: ObservableField<String> = ObservableField("view")

    /**
     * Receives the tapped view so its context can host the order loading dialog.
     */
    var buyCommand: BindingCommand<View> = BindingCommand<View>({ onBuyClick(it) })

    //商品页:单选框刷新联动UI
    val notifyProductDataChange: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    /**
     * Binding a RecyclerView here makes it the target of notifyProductDataChange, which carries
     * the clicked row's index in observableList.
     */
    var recyclerViewProduct = BindingCommand<View>({ observeProductNotify(it) })
    //支付方式页：单选框刷新联动UI
    val notifyPayDataChange: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    /**
     * Binding a RecyclerView here makes it redraw fully on each notifyPayDataChange.
     */
    var recyclerViewPay = BindingCommand<View>({ observePayNotify(it) })
    //通用：刷新联动UI
    val notifyDataChange: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    /**
     * Binding a RecyclerView here makes it redraw fully on each notifyDataChange.
     */
    var recyclerView = BindingCommand<View>({ observeDataNotify(it) })

    /**
     * 主列表
     */
    var observableList: ObservableList<MultiItemViewModel<*>> = ObservableArrayList()
    /**
     * Chooses each row's layout from the type tag the item was given with multiItemType.
     */
    var itemBinding: ItemBinding<MultiItemViewModel<*>> = ItemBinding.of { itemBinding, position, item -> bindMainItemLayout(itemBinding, position, item) }

    /**
     * 商品列表
     */
    var observableProductList: ObservableList<MultiItemViewModel<*>> = ObservableArrayList()
    /**
     * Chooses the product layout from FunUtils.templateVip rather than from the item.
     */
    var itemProductBinding: ItemBinding<MultiItemViewModel<*>> = ItemBinding.of { itemBinding, position, item -> bindProductItemLayout(itemBinding, position, item) }
    /**
     * 优惠券列表
     */
    var observableCouponsList: ObservableList<CouponsVM> = ObservableArrayList()
    /**
     * Coupon rows share one layout.
     */
    var itemCouponsBinding: ItemBinding<CouponsVM> = ItemBinding.of { itemBinding, position, item -> bindCouponsItemLayout(itemBinding, position, item) }

    /**
     * 支付列表
     */
    var observablePayWayList: ObservableList<MultiItemViewModel<*>> = ObservableArrayList()
    /**
     * Payment rows share one layout.
     */
    var itemPayWayBinding: ItemBinding<MultiItemViewModel<*>> = ItemBinding.of { itemBinding, position, item -> bindPayWayItemLayout(itemBinding, position, item) }

    /**
     * Type tags given to items through multiItemType and read back in bindMainItemLayout.
     */
    companion object {
        const val PRODUCT = "product"
        const val PAY_WAY = "pay_way"
        const val DIVIDER = "divider"
    }

    override fun onCreate() {
        super.onCreate()
        XsApp.getInstance().reportPage("vip页面")
        getVipStatus()
        apiVipProduct()
        apiUserInfo()
        // The stored coin count is shown at once; apiUserInfo replaces it when the server replies.
        val userInfo = UserManager.getUserInfo()
        mineCoin.set(userInfo.coin.toString())
        startTimer()
    }

    /**
     * The flag is cleared before the base teardown so the countdown thread stops writing to this
     * view model.
     */
    override fun onDestroy() {
        timerFlag = false
        super.onDestroy()
    }

    /**
     * Reads the app's cached init data; if that data or its user_info is null the status fields
     * stay unset. is_vip() equal to 1 counts as VIP, any other value as not.
     */
    private fun getVipStatus() {
        val sysInit = XsApp.getInstance().getSysInitBean()
        sysInit?.let {
            it.user_info?.let {
                if (it.is_vip() == 1) {
                    isVip.set(true)
                    isExpireData.set(it.vip_expire)
                    vipTip.set("已开通VIP")
                    vipTipButton.set("立即支付")
                } else {
                    isExpireData.set("会员全场无广告")
                    vipTip.set("暂未开通VIP")
                    vipTipButton.set("立即支付")
                }
            }
        }
    }

    /**
     * On success stores the user in UserManager and updates the global XsApp.isVip as well as the
     * local fields; vipTipButton is left as getVipStatus set it. A null result changes nothing.
     */
    private fun apiUserInfo() {
        BookApi.getInstance().userInfo.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun getClassType(): Class<UserInfoResp> {
                return UserInfoResp::class.java
            }

            override fun onSuccess(t: UserInfoResp) {
                t.result?.let {
                    UserManager.saveUserInfo(it)
                    mineCoin.set(it.coin.toString())
                    if (it.is_vip() == 1) {
                        XsApp.isVip = true
                        isVip.set(true)
                        vipTip.set("已开通VIP")
                        isExpireData.set(it.vip_expire)
                    } else {
                        XsApp.isVip = false
                        isVip.set(false)
                        vipTip.set("暂未开通VIP")
                        isExpireData.set("会员全场无广告")
                    }
                }
            }

        })
    }

    /**
     * Builds observableList in a fixed order: all products, one divider, then all payment methods.
     * With 3 products and 2 methods the list holds 6 rows: products at 0 to 2, divider at 3,
     * methods at 4 and 5.
     */
    private fun apiVipProduct() {
        showDialog()
        BookApi.getInstance().getVipProduct().subscribe(object : SimpleEasySubscriber<VipAtResp>() {
            override fun getClassType(): Class<VipAtResp> {
                return VipAtResp::class.java
            }

            override fun onSuccess(t: VipAtResp) {
                super.onSuccess(t)
                MLog.e("==========>>> 支付产品 ${GsonUtils.toJson(t)}")
                t.result?.let { resp ->
                    resp.product?.let {
                        val length = it.size
                        for (i in 0 until length) {
                            // Each product gets a ProductVM and a CouponsVM at the same index, so
                            // index i of observableProductList matches index i of
                            // observableCouponsList; the product click handler depends on this.
                            val itemViewModel = ProductVM(this@VipVM, it.get(i))
                            itemViewModel.multiItemType(PRODUCT)
                            // Only the first product shows the fire tag.
                            itemViewModel.showFire.value = if (i == 0) View.VISIBLE else View.GONE
                            observableProductList.add(itemViewModel)
                            observableCouponsList.add(CouponsVM(this@VipVM, it.get(i)))
                        }
                        productSize = it.size//用于控制刷新UI
                        // The same item instances go into the main list, so a selection change is
                        // seen in both lists.
                        observableList.addAll(observableProductList)
                    }
                    // The divider is added even when the product or method list is null.
                    val multiItemViewModel = MultiItemViewModel<VipVM>(this@VipVM)
                    multiItemViewModel.multiItemType(DIVIDER)
                    observableList.add(multiItemViewModel)
                    resp.method?.let {
                        for (i in it.indices) {
                            val itemViewModel = PayWayVM(this@VipVM, it.get(i))
                            itemViewModel.multiItemType(PAY_WAY)
                            observablePayWayList.add(itemViewModel)
                        }
                        payWaySize =it.size//用于控制刷新UI
                        observableList.addAll(observablePayWayList)
                    }
                }
            }

            // onFinish receives the response and any error; the loading dialog opened in
            // apiVipProduct is dismissed here.
            override fun onFinish(t: Boolean, t1: VipAtResp?, e: Throwable?) {
                super.onFinish(t, t1, e)
                dismissDialog()
            }
        })
    }

    /**
     * 购买物品
     */
    private fun onBuyClick(view: View) {
        // Both ids must be non-zero; they start at 0 and only preselected or clicked rows set
        // them.
        if (productId != 0 && payId != 0) {
            apiPay(view.context)
        } else {
            ToastUtils.showShort("请选择支付方式或产品")
        }
    }

    /**
     * Does nothing until the main list has rows, i.e. until products have loaded. Uses its own
     * loading dialog tied to the tapped view's context and dismisses it in onFinish.
     */
    private fun apiPay(context:Context) {
        if(observableList.size>0){
            var dialog =LoadingDialog.create(context)
            dialog.show()
            BookApi.getInstance().postOrder(productId, payId, bookId).subscribe(object : SimpleEasySubscriber<VipOrderResp>() {
                override fun getClassType(): Class<VipOrderResp> {
                    return VipOrderResp::class.java
                }

                override fun onSuccess(t: VipOrderResp) {
                    super.onSuccess(t)


                    MLog.e("==========>>> 去支付：${GsonUtils.toJson(t)}")
                    t.result?.let {
                        // Stored before branching so that showAlipay can tell an order is pending.
                        orderId= it.order_id
                        // pay_channel 12 is treated as the Alipay path: the order string goes out
                        // as an AliPayEvent, and showAlipay takes such a string with an Activity
                        // to run the cashier.
                        if (it.pay_channel == 12) {//支付宝
                            RxBus.getDefault().post(AliPayEvent(it.url!!))
                        } else {
                            if (it.method == "POST") {//post

                                // The empty string only triggers the chain; postPayRequest runs
                                // the network call on the io scheduler and openPayPage gets its
                                // reply on the main thread.
                                Observable.just("")
                                        .map { i ->
                                            postPayRequest(it,i)
                                        }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { result ->
                                            openPayPage(result)
                                        }
                            } else {//get

                                // Any method other than "POST" opens the URL with ACTION_VIEW;
                                // NEW_TASK is set because the start comes from the application
                                // context, not an Activity.
                                val uri = Uri.parse(it.url)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                XsApp.getInstance().startActivity(intent)
                            }
                        }
                    }
                    // Shows the server message when no order came back.
                    if(t.result==null&&t.message!=null){
                        showToast(t.message)

                    }

                }

                // Shows a generic failure toast; the dialog is still closed in onFinish.
                override fun onFail(reason: String) {
                    super.onFail(reason)
                    showToast("下单失败，请稍后再试...")
                }

                override fun onFinish(t: Boolean, t1: VipOrderResp?, e: Throwable?) {
                    super.onFinish(t, t1, e)
                   // Dismisses the dialog created for this order, whatever the outcome.
                   if(dialog!=null&&dialog.isShowing){
                       dialog.dismiss()
                   }
                }

                // Posts the order's url, body and headers through OkHttpUtil and returns the reply
                // text; for any method other than "POST" it returns null without a request. The i
                // parameter is not used.
                private fun postPayRequest(it:VipOrderResp.OrderBean,i: String): String? {
                    var result: String?=null
                    if (it.method == "POST") {
                        result =OkHttpUtil.post(it.url!!,it.body!!, Headers.of(it.headers!!.toMutableMap()))
                    }
                    MLog.e("==========>>> "+result)
                    return result
                }

                // A null reply opens no page; otherwise the reply text is handed to PayWebsiteAt.
                private fun openPayPage(result:String?) {
                    result?.let {
                        PayWebsiteAt.start(XsApp.getInstance(),result)
                    }
                }

            })
        }
    }

    private fun openCostChapters() {
        startActivity(CostChaptersAt::class.java)
    }

    private fun openFeedback() {
        // Started from the application context rather than an Activity.
        FeedbackAt.start(XsApp.getInstance())
    }

    private fun visibilityByPayType(view: View) {
        // Visible only when the app pay type is 2 or 3; any other value hides the view.
        view.visibility = if (FunUtils.getAppPayType() == 3||FunUtils.getAppPayType()==2) View.VISIBLE else View.GONE
    }

    /** Hands the order string to Alipay's cashier off the main thread; its answer brings the paid? question. */
    fun showAlipay(payUrl: String, act: Activity) {
        // PayTask.payV2 blocks, so it runs on the io scheduler and the result is handled on the
        // main thread. The result itself is ignored; the confirm dialog appears only when an
        // orderId is pending, and clearing it stops a later callback from showing it again.
        Observable.fromCallable { PayTask(act).payV2(payUrl, true) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (orderId != null) {
                DialogUtils.showVipOpenSureDialog(act)
                orderId = null
            }
        }
      }

    /**
     * Each span range comes from indexOf of the bracketed title in the built text, and each title
     * gets a colour span and a click span over the same range. For "《用户协议》" the range runs from
     * ix1 to ix1 + 6, covering both brackets.
     */
    private fun setAgreementText(view:View) {
        if(view is TextView){
            var txt="3、开通VIP会员则默认您已同意"+view.context.resources.getString(R.string.APP_NAME)+"《用户协议》、《隐私权协议》、《会员协议服务》。"
            var spannableString=SpannableString(txt)
            var button1=MyClickableSpan(AgreementUrls.userAgreementUrl(),"用户协议")
            var button2=MyClickableSpan(AgreementUrls.privacyUrl(),"隐私权协议")
            var button3=MyClickableSpan(AgreementUrls.memberAgreementUrl(),"会员协议服务")
            var userColor= ForegroundColorSpan(ContextCompat.getColor(view.context,R.color._F05223))
            var privateColor = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color._F05223))
             var memberColor = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color._F05223))
             val ix1 = txt.indexOf("《用户协议》")
             val ix2 = txt.indexOf("《隐私权协议》")
             val ix3 = txt.indexOf("《会员协议服务》")
            spannableString.setSpan(userColor, ix1, ix1 + "《用户协议》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(privateColor, ix2, ix2 + "《隐私权协议》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(memberColor, ix3, ix3 + "《会员协议服务》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(button1, ix1, ix1 + "《用户协议》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(button2, ix2, ix2 + "《隐私权协议》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(button3, ix3, ix3 + "《会员协议服务》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is what passes taps on to the ClickableSpans; without it the
            // titles are coloured but inert.
            view.movementMethod = LinkMovementMethod.getInstance()
            // Colour of the highlight drawn behind a title while it is pressed.
            view.highlightColor = Color.parseColor("#36969696")
            view.setText(spannableString)
        }
    }

    /**
     * 商品页:单选框联动刷新
     */
    private fun observeProductNotify(view: View) {
        // t is an index into observableList. A value up to productSize means a product was clicked
        // and rows from 0 over productSize items are refreshed; a larger value means a payment
        // row, and the refresh starts at size - payWaySize - 1, the divider. With 3 products and 2
        // methods, a click at 1 refreshes from 0, and a click at 4 refreshes from 3.
        notifyProductDataChange.setConsumer { t ->

            if(view is RecyclerView){
                if(t!! <=productSize){
                    view?.adapter?.notifyItemRangeChanged(0,productSize)
                }else{
                    view?.adapter?.notifyItemRangeChanged(observableList.size-payWaySize-1,observableList.size)
                }
            }

        }
    }

    /**
     * 支付页UI刷新
     */
    private fun observePayNotify(view: View) {
        // Any event value leads to a full adapter refresh.
        notifyPayDataChange.setConsumer { t ->
            if(view is RecyclerView){
                view?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 通用刷新
     */
    private fun observeDataNotify(view: View) {
         // The position is not used; every event redraws the whole list.
         notifyDataChange.setConsumer { position ->
            if(view is RecyclerView){
                view?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Sets the total shown next to the buy button; callers pass the price already prefixed with
     * "￥".
     */
    fun changePrice(price: String) {
        totalPrice.set(price)
    }


    /**
     * 商品项
     */
    inner class ProductVM(viewModel: VipVM, product: VipAtResp.ProductBean) : MultiItemViewModel<VipVM>(viewModel) {
        /**
         * Live copies of the product and its formatted prices, bound by the product layouts.
         */
        var productBean: MutableLiveData<VipAtResp.ProductBean> = MutableLiveData()
        var old_price: MutableLiveData<String> = MutableLiveData()
        var dailyPrice: MutableLiveData<String> = MutableLiveData()
        var price: MutableLiveData<String> = MutableLiveData()
        //单选框是否选中
        var isSelect: MutableLiveData<Boolean> = MutableLiveData()
        //副标题是否显示
        var isShowSubHead: MutableLiveData<Int> = MutableLiveData()
        //显示火爆标签
        var showFire: MutableLiveData<Int> = MutableLiveData()
        var currentView: BindingCommand<View>
        var itemClick: BindingCommand<Any>

        /**
         * A product flagged is_select() == 1 sets the displayed total and productId while being
         * built; if several are flagged, the last one built wins.
         */
        init {
            this.productBean.value = product
            this.old_price.value = "￥" + product.old_price
            this.price.value = "￥" + product.price
            var selected =product.is_select()==1
            if(selected){
                this@VipVM.changePrice("￥" + product.price)
                this@VipVM.productId = product.product_id
            }
            // Daily price is price divided by period, formatted by FunUtils.df; a period of 0
            // gives an empty string instead of a division.
            this.dailyPrice.value = if (product.period == 0) "" else
                "￥" + FunUtils.df.format(product.price.toFloat() / product.period) + " / 天"
            this.isSelect.value = selected
            //处理是否显示 副标题
            if (TextUtils.isEmpty(product.subhead)) {
                this.isShowSubHead.value = View.GONE
            } else {
                this.isShowSubHead.value = View.VISIBLE
            }
            //原价为0时隐藏，否则加删除线
            currentView = BindingCommand<View>({ view ->
                if (product.old_price == 0f) {
                    // An old price of 0 hides the view; otherwise the text is struck through.
                    // Assigning flags replaces any other paint flags the TextView had.
                    view.visibility = View.GONE
                } else if (view is TextView) {
                    view.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            }
            )
            // Clicking an already selected row does nothing. Template "1" works on the main list,
            // where products are its first productSize rows; other templates use the separate
            // product and coupon lists.
            itemClick = BindingCommand<Any>({

                if (!this.isSelect.value!!) {
                    if (FunUtils.templateVip == "1") {
                        // The index in observableList goes to notifyProductDataChange, whose
                        // consumer compares it with productSize to pick the rows to refresh.
                        val idx = viewModel.observableList.indexOf(this)
                        changePrice("￥" + product.price)
                        productId = product.product_id
                        // The cast relies on the first productSize rows of observableList being
                        // products, as apiVipProduct adds them.
                        for (i in 0 until productSize) {
                            (observableList.get(i) as ProductVM).isSelect.value = false
                        }
                        this.isSelect.value = true
                        notifyProductDataChange.value = idx

                    } else {
                        changePrice("￥" + product.price)
                        // Index in the product list, which lines up with the coupon list built
                        // alongside it.
                        val idx = viewModel.observableProductList.indexOf(this)
                        productId = product.product_id
                        for (i in 0 until productSize) {
                            var itemProduct = (observableProductList.get(i) as ProductVM)
                            itemProduct.isSelect.value = false
                            var itemCoupons =(observableCouponsList.get(i))
                            // Only the coupon at the clicked product's index ends up selected.
                            itemCoupons.isSelect.value=idx==i
                        }
                        this.isSelect.value = true
                        // notifyPayDataChange makes the bound list redraw fully.
                        notifyPayDataChange.value = idx
                    }
                }
            })
        }


    }

    /**
     * 支付项
     */
    inner class PayWayVM(viewModel: VipVM, method: VipAtResp.MethodBean) : MultiItemViewModel<VipVM>(viewModel) {
        /**
         * Live copy of the method, bound by the payment row layout.
         */
        var methodBean: MutableLiveData<VipAtResp.MethodBean> = MutableLiveData()
        //单选框是否选中
        var isSelect: MutableLiveData<Boolean> = MutableLiveData()
        var isWechat: MutableLiveData<Boolean> = MutableLiveData()
        var itemClick: BindingCommand<Any>

        init {
            this.methodBean.value = method
            this.isSelect.value =method.is_select()==1
            // isWechat is true when pay_type is 2.
            this.isWechat.value=method.pay_type==2
            // A method flagged is_select() == 1 sets payId while being built; with several
            // flagged, the last one wins.
            if(method.is_select()==1){
                this@VipVM.payId = method.pay_id
            }
            // Clicking an already selected method does nothing; the branches differ only in which
            // list is cleared and which event fires.
            itemClick = BindingCommand<Any>({
                if (!this.isSelect.value!!) {
                    if (FunUtils.templateVip == "1") {
                        val idx = viewModel.observableList.indexOf(this)
                        // Payment rows are the last payWaySize rows of observableList; with 6 rows
                        // and 2 methods the loop clears indices 4 and 5.
                        for (i in observableList.size-payWaySize until observableList.size) {
                            (observableList.get(i) as PayWayVM).isSelect.value = false
                        }
                        this.isSelect.value = true
                        payId = method.pay_id
                        // The index is above productSize, so the product refresh consumer
                        // refreshes the payment section.
                        notifyProductDataChange.value = idx
                    } else {
                        val idx = viewModel.observablePayWayList.indexOf(this)
                        for (i in 0 until observablePayWayList.size) {
                            (observablePayWayList.get(i) as PayWayVM).isSelect.value = false
                        }
                        this.isSelect.value = true
                        payId = method.pay_id
                        // notifyDataChange makes the bound list redraw fully.
                        notifyDataChange.value = idx
                    }
                }
            })
        }


    }

    /**
     * 优惠券项
     */
    inner class CouponsVM(var viewModel: VipVM, var productBean: VipAtResp.ProductBean) : ItemViewModel<VipVM>(viewModel) {
        /**
         * Starts from the product's is_select() flag; ProductVM clicks then set it to match the
         * chosen product.
         */
        var isSelect: MutableLiveData<Boolean> = MutableLiveData()
        //是否显示优惠券
        var isShowItem: MutableLiveData<Boolean> = MutableLiveData()
        /**
         * A selected coupon gives a fixed toast; otherwise the product's ticket_desc is shown.
         */
        var itemClick: BindingCommand<Any> = BindingCommand<Any>({ //点击优惠券
            if(this.isSelect.value==true){
                ToastUtils.showLong("已选中优惠券")
            }else {
                ToastUtils.showLong(productBean.ticket_desc)
            }
        })

        init {
            // Products with an empty ticket_name show no coupon row.
            this.isSelect.value = productBean.is_select()==1
            //处理是否显示
            this.isShowItem.value = !TextUtils.isEmpty(productBean.ticket_name)
        }

    }
    /**
     * Opens the given URL and title in WebsiteAt; the underline is turned off because a separate
     * ForegroundColorSpan colours the title.
     */
    private inner class MyClickableSpan constructor(private val url: String, private val title: String) : ClickableSpan() {


        override fun onClick(widget: View) {
            WebsiteAt.start(widget.context, url, title)

        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    /**
     * 启动倒计时
     */
    private fun startTimer() {
        // The countdown repeats every day from the first visit, whose time is stored with SPUtils.
        // The first ever visit stores the time and counts a full day; later visits count what is
        // left of the current day cycle. The expression reduces to day - (elapsed mod day): a
        // visit 25 hours after the first gives an elapsed 90,000,000 ms, remainder 3,600,000, so
        // 82,800,000 ms remain.
        var midTime:Long= 86400000//一天时间
        if(SPUtils.getInstance().getBoolean("firstLoadVip",true)){
            SPUtils.getInstance().put("firstLoadVip",false)
            SPUtils.getInstance().put("firstLoadVipTime", System.currentTimeMillis())
        }else{
            val lastTime= SPUtils.getInstance().getLong("firstLoadVipTime")
            val currentTime =System.currentTimeMillis()
            midTime-=(currentTime-(((currentTime-lastTime)/midTime)*midTime+lastTime))

        }
        // Milliseconds become seconds; 82,800,000 ms become 82,800.
        midTime/=1000
        MLog.e("=========>>>> 剩余时间："+midTime)
        // Runs on a plain thread ticking once a second; the value is decremented before display,
        // so 82,800 first shows as 22 h 59 m 59 s.
        Thread{

            while(midTime>0&&timerFlag){
                midTime--
                hour.set(((midTime/60/60) % 60).toString())
                minite.set(((midTime/60) % 60).toString())
                second.set((midTime%60).toString())
                try {
                    Thread.sleep(1000)
                    // When a cycle ends the count restarts at one day, so the loop only stops
                    // through timerFlag.
                    if(midTime<=0){
                        midTime=86400//一天时间
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
    /**
     * The type tag is cast to String; PRODUCT and PAY_WAY get their own layouts, and any other
     * tag, DIVIDER included, gets the divider line.
     */
    private fun bindMainItemLayout(itemBinding: ItemBinding<*>, position: Int, item: MultiItemViewModel<*>) {
        // 通过 item 的类型, 动态设置 Item 加载的布局（2 为布局绑定变量 id）
        val itemType = item.getItemType() as String
        when (itemType) {
            PRODUCT -> {
                itemBinding.set(2, R.layout.it_vipat_product)
            }
            PAY_WAY -> {
                itemBinding.set(2, R.layout.it_vipat_pay_way)
            }
            else -> {
                itemBinding.set(2, R.layout.vm_divider_line5)
            }
        }
    }

    private fun bindProductItemLayout(itemBinding: ItemBinding<*>, position: Int, item: MultiItemViewModel<*>) {
        // Only templates "2", "3" and "4" set a layout here; any other template value leaves the
        // binding unchanged.
        when (FunUtils.templateVip) {
            "2" -> itemBinding.set(2, R.layout.it_vipat_product2)
            "3" -> itemBinding.set(2, R.layout.it_vipat_product3)
            "4"-> itemBinding.set(2, R.layout.it_vipat_product4)
        }
    }

    private fun bindCouponsItemLayout(itemBinding: ItemBinding<*>, position: Int, item: CouponsVM) {
        // Every coupon row uses the same layout, whatever its position or content.
        itemBinding.set(2, R.layout.it_vipat_coupons)
    }

    private fun bindPayWayItemLayout(itemBinding: ItemBinding<*>, position: Int, item: MultiItemViewModel<*>) {
        // Every separate payment row uses the same layout as the main list's payment rows.
        itemBinding.set(2, R.layout.it_vipat_pay_way)

    }
}
