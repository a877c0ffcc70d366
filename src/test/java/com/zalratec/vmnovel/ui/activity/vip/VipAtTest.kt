/*
 * Exercises the VIP purchase pages for templates one to four against the test book server. It
 * covers listing products, coupons and pay ways, moving the selection, placing orders of each pay
 * kind and reading the paid state back. The open helper chooses the template through
 * FunUtils.templateVip, starts the page the way a book page does, records its controller in pages,
 * and waits for three pay ways and the tip text. The @After method stops and destroys every
 * recorded page, puts back the copied users array, and resets XsApp.isVip and the template. This
 * matters because the tests change all of these shared values.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.zalratec.vmnovel.AgreementUrls
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.login.LoginViewModel
import com.zalratec.vmnovel.ui.activity.website.PayWebsiteAt
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipAtTest {
    @get:Rule
    val server = BookServerRule()
    private val users = server.server.data["users"].deepCopy()
    private val pages = mutableListOf<ActivityController<*>>()
    /**
     * Starts made through the application context land on the application's shadow, not the
     * page's. These include the pay page, feedback and ACTION_VIEW intents.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun closePagesAndRestoreTheUser() {
        pages.forEach { it.pause().stop().destroy() }
        // JsonObject.add with an existing name replaces that member, so this swaps the server's
        // users back to the saved copy.
        server.server.data.add("users", users)
        XsApp.isVip = false
        FunUtils.templateVip = "1"
    }

    /** Opens the VIP page of the template from a book's page, the way the app does, and waits for its pay ways and the user's state. */
    private fun open(template: String, started: Intent? = null): BaseAt<*, VipVM> {
        // The template must be set before the page is created, because it decides which class
        // VipAt.invoke starts; "4", for example, leads to Vip4At.
        FunUtils.templateVip = template
        // With no intent given, a plain activity calls VipAt.invoke with book id 7 and the intent
        // it starts is used. Callers pass an intent instead when reopening from a page that has
        // started a fresh copy of itself.
        val intent = started ?: Robolectric.buildActivity(Activity::class.java).setup().get().let {
            VipAt.invoke(it, 7)
            shadowOf(it).nextStartedActivity
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        pages += controller
        @Suppress("UNCHECKED_CAST")
        val page = controller.get() as BaseAt<*, VipVM>
        // Three pay ways plus a non-empty tip mean that both the view model's list and the user's
        // state have arrived.
        server.await { page.viewModel.observablePayWayList.size == 3 && page.window.decorView.text(R.id.tvVipTip).isNotEmpty() }
        return page
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.checked() = findViewById<CompoundButton>(R.id.rbSelect).isChecked

    private fun RecyclerView.click(position: Int) {
        getChildAt(position).performClick()
        // Idling the main looper runs the posted work, so the selection and total are up to date
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Back on the page after paying elsewhere: the page asks, and the user says it is paid. */
    private fun comeBackAndSayItIsPaid() {
        // Pausing and resuming the first opened page makes it ask whether the payment went
        // through. The positive button answers yes, and idling runs the work that follows.
        pages[0].pause().resume()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun orders() = server.server.data.getAsJsonArray("orders")

    @Test
    fun templateOneShowsTheAccountTheOffersAndTheCountdown() {
        // The init data is seeded before open, with is_vip 0, because the not-VIP account block is
        // checked below.
        XsApp.getInstance().setSysInitBean(Gson().fromJson("""{"sys_conf":{"app_pay_type":2},"user_info":{"is_vip":0}}""", SysInitBean::class.java))
        val page = open("1")
        assertEquals(VipAt::class.java, page.javaClass)
        assertEquals(7, page.viewModel.bookId)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows 4 to 6 are the pay ways, as the check on row 4 and the next test show, while the
        // products sit in the lower rows.
        server.await { list.childCount == 7 && page.window.decorView.text(R.id.tvHour).isNotEmpty() }
        val root = page.window.decorView
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.llVipInfo).visibility)
        assertEquals("暂未开通VIP", root.text(R.id.tvVipTip))
        assertEquals("会员全场无广告", root.text(R.id.tvExpire))
        assertEquals("120", root.text(R.id.tvCoin))
        assertTrue(root.text(R.id.tvHour).toInt() in 0..23)
        val month = list.getChildAt(0)
        assertEquals("连续包月", month.text(R.id.tvName))
        assertEquals("￥18", month.text(R.id.tvPrice))
        assertEquals("￥0.60 / 天", month.text(R.id.tvDaily))
        assertEquals("首月特惠", month.text(R.id.tvSubHead))
        assertEquals(View.VISIBLE, month.findViewById<View>(R.id.tvFire).visibility)
        // Only the first product shows a struck-through old price and the fire mark; the second
        // product shows neither.
        assertTrue(month.findViewById<TextView>(R.id.tvOldPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.tvOldPrice).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.tvFire).visibility)
        assertEquals("微信支付", list.getChildAt(4).text(R.id.tvName))
        // With no click, the first product is preselected and its price is the total.
        assertTrue(month.checked())
        assertEquals("￥18", root.text(R.id.tvTotalPrice))
    }

    @Test
    fun templateOneSelectionMovesWithTheClicksAndThePriceFollows() {
        val page = open("1")
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        list.click(2)
        assertEquals(listOf(false, false, true), (0..2).map { list.getChildAt(it).checked() })
        assertEquals("￥168", page.window.decorView.text(R.id.tvTotalPrice))
        // Ids count from 1 within each group. Row 2 is product 3, and row 6, the third pay way,
        // gives pay id 3.
        assertEquals(3, page.viewModel.productId)
        list.click(5)
        list.click(6)
        assertEquals(listOf(false, false, true), (4..6).map { list.getChildAt(it).checked() })
        assertEquals(3, page.viewModel.payId)
        // Choosing a pay way leaves the product choice at row 2 untouched.
        assertTrue(list.getChildAt(2).checked())
    }

    @Test
    fun templatesTwoToFourListProductsCouponsAndPayWaysApartAndMoveTheCouponWithTheProduct() {
        // Templates two to four keep products, coupons and pay ways in separate lists but are
        // checked the same way. Each loop pass opens a new page, and @After closes them all.
        for ((template, page) in listOf("2" to Vip2At::class.java, "3" to Vip3At::class.java, "4" to Vip4At::class.java)) {
            val vip = open(template)
            assertEquals(page, vip.javaClass)
            val products = vip.findViewById<RecyclerView>(R.id.rvProduct)
            val coupons = vip.findViewById<RecyclerView>(R.id.rvCoupons)
            val payWays = vip.findViewById<RecyclerView>(R.id.rvPay)
            server.await { products.childCount == 3 && coupons.childCount == 3 && payWays.childCount == 3 }
            assertEquals(View.GONE, coupons.getChildAt(1).findViewById<View>(R.id.tvName).visibility)
            products.click(2)
            assertEquals(listOf(false, false, true), (0..2).map { products.getChildAt(it).checked() })
            // The coupon at the chosen product's index is the one marked selected, so clicking
            // product 2 also moves the coupon to position 2.
            assertEquals(listOf(false, false, true), (0..2).map { coupons.getChildAt(it).findViewById<View>(R.id.tvName).isSelected })
            assertEquals("￥168", vip.window.decorView.text(R.id.tvTotalPrice))
            payWays.click(1)
            assertEquals(listOf(false, true, false), (0..2).map { payWays.getChildAt(it).checked() })
            // Here too the pay id is the row index plus one, so row 1 gives 2.
            assertEquals(2, vip.viewModel.payId)
        }
    }

    @Test
    fun buyingWithNoPayWaySaysSoThenAPostOrderShowsThePayPagesAnswerAndStaysUnpaid() {
        val page = open("1")
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The order count is taken first so the test can show that the refused tap places no
        // order.
        val placed = orders().size()
        page.findViewById<View>(R.id.tvBuy).performClick()
        // No pay way is chosen yet, so the buy tap is refused with a toast and no request is made.
        assertEquals("请选择支付方式或产品", ShadowToast.getLatestToast().view!!.text(android.R.id.message))
        assertEquals(placed, orders().size())
        // Row 4, the first pay way, leads to the pay page that receives HTML.
        list.click(4)
        page.findViewById<View>(R.id.tvBuy).performClick()
        // The order is placed asynchronously, and the pay page is started from the application
        // context, so the application's shadow is polled.
        server.await { app.peekNextStartedActivity() != null }
        val order = orders().last().asJsonObject
        // The default first product and the book id 7 given by open are what the order carries.
        assertEquals(1, order["product_id"].asInt)
        assertEquals(7, order["book_id"].asInt)
        val pay = app.nextStartedActivity
        assertEquals(PayWebsiteAt::class.java.name, pay.component!!.className)
        assertTrue(pay.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The HTML handed to PayWebsiteAt contains the new order's id.
        assertTrue(pay.getStringExtra("html")!!.contains(order["order_id"].asString))
        comeBackAndSayItIsPaid()
        // Answering yes finishes the page, and the page starts a fresh copy whose intent is then
        // passed to open.
        assertTrue(page.isFinishing)
        val again = open("1", shadowOf(page).nextStartedActivity)
        // The order was never marked paid on the server, so the new page still reads not-VIP and
        // XsApp.isVip stays false.
        assertEquals("暂未开通VIP", again.window.decorView.text(R.id.tvVipTip))
        assertFalse(XsApp.isVip)
    }

    @Test
    fun aGetOrderOpensItsAddressInAViewerOfItsOwnTask() {
        val page = open("1")
        page.findViewById<RecyclerView>(R.id.recyclerView).click(6)
        page.findViewById<View>(R.id.tvBuy).performClick()
        server.await { app.peekNextStartedActivity() != null }
        val view = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // For the pay way in row 6, the page starts an ACTION_VIEW intent for the server's gateway
        // address with the order id, in a new task.
        assertEquals("${server.server.url}pay/gateway?order_id=${orders().last().asJsonObject["order_id"].asString}", view.dataString)
        assertTrue(view.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun anAlipayOrderGoesToTheCashierWhoseAnswerAsksIfPaidAndOncePaidThePageShowsVip() {
        // The subscription is made before open so that the AliPayEvent posted by the buy tap is
        // recorded.
        val events = RxBus.getDefault().toObservable(AliPayEvent::class.java).test()
        val page = open("1")
        page.findViewById<RecyclerView>(R.id.recyclerView).click(5)
        page.findViewById<View>(R.id.tvBuy).performClick()
        // The dialog asking whether the payment is done appears only after the order comes back,
        // so the test waits for it.
        server.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val id = orders().last().asJsonObject["order_id"].asString
        // The cashier URL carried by the event names the order as out_trade_no.
        assertTrue(events.values()[0].payUrl.contains("out_trade_no=$id"))
        assertFalse(orders().last().asJsonObject["paid"].asBoolean)
        // No activity is started, because this route goes through the event instead.
        assertNull(app.peekNextStartedActivity())
        // The order is marked paid on the server before yes is answered; that is what lets the
        // reopened page show VIP.
        server.server.payOrder(id)
        comeBackAndSayItIsPaid()
        val again = open("1", shadowOf(page).nextStartedActivity)
        server.await { again.window.decorView.text(R.id.tvVipTip) == "已开通VIP" }
        // The expiry shown on the page is the vip_expire of users[0] on the server.
        assertEquals(server.server.data.getAsJsonArray("users")[0].asJsonObject["vip_expire"].asString, again.window.decorView.text(R.id.tvExpire))
        assertTrue(XsApp.isVip)
    }

    @Test
    fun aSignedInUsersPaidOrderMakesThatUserVipAndNotTheDevicesUser() {
        LoginViewModel(XsApp.getInstance()).register(hashMapOf("account" to "vip1", "password" to "pw"))
        server.await { UserManager.isLogin() }
        val page = open("1")
        page.findViewById<RecyclerView>(R.id.recyclerView).click(5)
        page.findViewById<View>(R.id.tvBuy).performClick()
        server.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // orders()[0] is this test's only order, since @After restores only the users.
        server.server.payOrder(orders()[0].asJsonObject["order_id"].asString)
        comeBackAndSayItIsPaid()
        val again = open("1", shadowOf(page).nextStartedActivity)
        server.await { again.window.decorView.text(R.id.tvVipTip) == "已开通VIP" }
        // users[0], the account this test did not sign in as, stays at is_vip 0. The reopened page
        // still shows VIP for the signed-in account.
        assertEquals(0, server.server.data.getAsJsonArray("users")[0].asJsonObject["is_vip"].asInt)
    }

    @Test
    fun agreementLinksOpenTheirPagesContactOpensFeedbackAndBackCloses() {
        val page = open("1")
        val agreement = page.findViewById<TextView>(R.id.tvAgreement)
        // The agreement text carries three clickable spans, and the third one opens the member
        // agreement.
        val links = (agreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(3, links.size)
        links[2].onClick(agreement)
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebsiteAt::class.java.name, web.component!!.className)
        assertEquals(AgreementUrls.memberAgreementUrl(), web.getStringExtra("url"))
        assertEquals("会员协议服务", web.getStringExtra("title"))
        page.findViewById<View>(R.id.tvContact).performClick()
        // Feedback is started through the application with FLAG_ACTIVITY_NEW_TASK, so it is read
        // from the application's shadow.
        val feedback = app.nextStartedActivity
        assertEquals(FeedbackAt::class.java.name, feedback.component!!.className)
        assertTrue(feedback.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        page.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun vip4RecommendsTheShelfAndItsTitleBarSitsBelowTheStatusBarAndCloses() {
        val page = open("4") as Vip4At
        // Vip4At shows exactly one AlertDialog as it opens, and it must still be showing.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single().isShowing)
        // The title bar's top margin equals the status bar height, so the bar sits just below it.
        // Child 0 of the bar then closes the page.
        assertEquals(BarUtils.getStatusBarHeight(), (page.binding.titleBar.layoutParams as LinearLayout.LayoutParams).topMargin)
        page.binding.titleBar.getChildAt(0).performClick()
        assertTrue(page.isFinishing)
    }
}
