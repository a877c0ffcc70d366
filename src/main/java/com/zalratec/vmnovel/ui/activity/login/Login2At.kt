/*
 * Activity hosting one form that works as either login or registration, with the mode switched in
 * place rather than by opening another screen. Tapping tvRegister flips loginStatus and rewrites
 * the title, the button labels and the visibility of the confirm-password row, then clears the
 * inputs. Tapping the submit button first validates through viewModel.checkInput, then calls login
 * or register depending on the button's current label, and only proceeds when the agreement
 * checkbox is ticked. The view model can also clear the fields through clearInputEvent.
 */
package com.zalratec.vmnovel.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.AgreementUrls
import com.zalratec.vmnovel.databinding.AtLogin2Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.at_login_2.*

class Login2At : BaseAt<AtLogin2Binding, LoginViewModel>(),View.OnClickListener {
    // True while in login mode; only the tvRegister click changes it. The submit handler reads
    // mLoginBtn's label instead of this flag, so the two must always be updated together.
    var loginStatus=true

    // Clickable link span that opens WebsiteAt with its URL and page title; it is an inner class,
    // so it holds a reference to the activity.
    inner class AgreementSpan(private val url:String,private val title:String) : ClickableSpan(){
        override fun onClick(widget: View) {
            WebsiteAt.start(widget.context,url,title)
        }

        /**
         * Drops the default link underline; the link colour comes from the separate
         * ForegroundColorSpan applied over the same range.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    // Builds the agreement text with clickable links to the user agreement and the privacy policy
    private fun initAgreementText(){
        val agreementTitle = "《用户协议》"
        val privateTitle = "《隐私政策》"
        val text = "我同意小说的${agreementTitle}及${privateTitle}"
        val strText=SpannableString(text)
        val agreementSpan=AgreementSpan(AgreementUrls.userAgreementUrl(),"用户协议")
        val pvcSpan=AgreementSpan(AgreementUrls.privacyUrl(),"隐私权协议")
        val foregroundColorSpan1 = ForegroundColorSpan(getResColor(R.color.colorPrimary))
        val foregroundColorSpan2 = ForegroundColorSpan(getResColor(R.color.colorPrimary))

        // indexOf returns the first match, and each title appears once in text, so each range
        // covers exactly its bracketed title. If text were changed so that a title no longer
        // appeared, indexOf would give -1 and the span range would be invalid.
        val strBegin1 = text.indexOf(agreementTitle)
        val strEnd1 = strBegin1 + agreementTitle.length

        val strBegin2 = text.indexOf(privateTitle)
        val strEnd2 = strBegin2+ privateTitle.length

        strText.setSpan(foregroundColorSpan1, strBegin1, strEnd1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        strText.setSpan(foregroundColorSpan2, strBegin2, strEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        strText.setSpan(agreementSpan, strBegin1, strEnd1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        strText.setSpan(pvcSpan, strBegin2, strEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView does not dispatch touches to ClickableSpan, and
        // the links would not respond.
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance())
        binding.tvPrivacyTip.setHighlightColor(getResColor(R.color.colorPrimary))
        binding.tvPrivacyTip.setText(strText)
    }

    fun clearInputs() {
        // Only the account and password fields are emptied here; etSurePsd keeps its contents.
        mTelEt.setText(Editable.Factory.getInstance().newEditable(""))
        mCodeEt.setText(Editable.Factory.getInstance().newEditable(""))
        if(mLoginBtn.text=="注册"){
            mTelEt.hint="请输入账号或手机号码"
            mCodeEt.hint = "请输入密码"
        } else {
            mTelEt.hint = "请输入账号或手机号码"
            mCodeEt.hint = "请输入密码"
        }

    }

    override fun initData() {
        super.initData()
        if (FunUtils.isDarkTheme()) {
            mLoginBack.setImageResource(R.drawable.ic_login_back)
            llContainer.setBackgroundResource(R.color._21272E)
        }
        (mLoginBack.layoutParams as LinearLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(5f)
        mLoginBtn.setOnClickListener(this)
        mLoginBack.setOnClickListener(this)
        tvRegister.setOnClickListener(this)

        if (UserManager.isLogin()) FunUtils.syncShuJia(null)
        initAgreementText()
    }

    override fun initParam() {
        if(FunUtils.isDarkTheme()){
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        } else {
            ImmersionBar.with(this).reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true).init()
        }

    }

    override fun initViewObservable() {
        super.initViewObservable()

        viewModel.run {
            // Every emission clears the fields; the Boolean value itself is ignored.
            clearInputEvent.observe(this@Login2At) { _: Boolean? -> clearInputs() }
        }
    }


    companion object Launcher {
        fun start(context: Context?) {
            // A null context is ignored silently and nothing is launched.
            if (context == null) return
            context.startActivity(Intent(context, Login2At::class.java))
        }
    }

    override fun getPageName() = "登录页面"

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.at_login_2

    override fun initVariableId() = 2

    override fun onClick(v:View?){
        if(v==mLoginBtn){
            // Nothing happens unless checkInput accepts both fields; the map keys "account" and
            // "password" are what login and register receive.
            if (viewModel.checkInput(mTelEt,mCodeEt)) {
                val map:HashMap<String,String> = HashMap()
                map.put("account",mTelEt.text.toString())
                map.put("password",mCodeEt.text.toString())


                // The mode is decided by the button label; any other label is treated as
                // registration.
                if(mLoginBtn.text.toString()=="登录"){
                    if(checkbox.isChecked){
                        viewModel.login(map)
                    } else {
                        ToastUtils.showShort("请勾选同意用户协议与隐私协议")
                    }

                } else {
                    // The passwords are compared before the checkbox is checked, so a mismatch
                    // returns early even when the agreement is unticked.
                    if(mCodeEt.text.toString()!=etSurePsd.text.toString()){
                        ToastUtils.showShort("两次输入的密码不一致")
                        return
                    }
                    if(checkbox.isChecked){
                        viewModel.register(map)
                    } else {
                        ToastUtils.showShort("请勾选同意用户协议与隐私协议")
                    }

                }
            }
        } else if(v==mLoginBack){
            // The keyboard is hidden before finish() so it does not stay open over the previous
            // screen.
            KeyboardUtils.hideSoftInput(this)
            finish()
        } else if(v==tvRegister){
            if(loginStatus){
                loginStatus=false
                tvTitle.text="注册"
                mLoginBtn.text = "注册"
                tvRegister.text = "登录账号"
                llSureAgain.visibility=View.VISIBLE
            } else {
                loginStatus = true
                tvTitle.text = "登录"
                mLoginBtn.text = "登录"
                tvRegister.text = "注册账号"
                llSureAgain.visibility = View.GONE
            }
            // Inputs are cleared on every mode switch, so values typed in one mode are not carried
            // into the other.
            clearInputs()

        }
    }
}
