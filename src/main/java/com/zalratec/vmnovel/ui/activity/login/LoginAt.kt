/*
 * Drives a phone-number and password form that acts as either a login screen or an account-binding
 * screen, depending on the label the main button carries at the moment. Tab taps go through
 * onClick, which enlarges and whitens the chosen tab, dims the other one, sets the button label
 * and then empties both fields with hints for that mode. On start the screen enters bind mode and
 * moves to login mode only when stored login info has login_type 1. The login button and the view
 * model's clear-input event both act on this same form.
 */
package com.zalratec.vmnovel.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtLoginBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.at_login.*
import java.util.HashMap

class LoginAt : BaseAt<AtLoginBinding, LoginViewModel>(), View.OnClickListener {

    companion object Factory {
        /**
         * A null context is skipped without error, and the intent carries no extras.
         */
        fun invoke(context: Context?) {
            if (context == null) return
            val intent = Intent(context, LoginAt::class.java)
            context.startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return "登录页面"
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_login
    }

    //ViewModel id
    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {
        super.initData()
        mLoginBtn.setOnClickListener(this)
        mLoginBack.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        tvRegister.setOnClickListener(this)

        // Relies on the listeners set just above; this synthetic click runs the bind branch of
        // onClick.
        tvRegister.performClick()

        if (UserManager.isLogin()) {
            FunUtils.syncShuJia(null)
        }

        if (PrefsManager.getLoginInfo().login_type == 1) {
            onClick(tvLogin)
        }
    }

    private fun onLoginStateChanged(activity: LoginAt, b: Boolean) {
        activity.clearInput()
    }

    override fun initParam() {
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                .init()
    }

    fun clearInput() {
        mTelEt.setText(Editable.Factory.getInstance().newEditable(""))
        mCodeEt.setText(Editable.Factory.getInstance().newEditable(""))
        // The hints follow the button label, so both tab branches set the label before calling
        // this.
        if (mLoginBtn.text == "绑定") {
            mTelEt.hint = "请输入绑定的手机号"
            mCodeEt.hint = "请输入绑定的密码"
        } else {
            mTelEt.hint = "请输入登录的手机号"
            mCodeEt.hint = "请输入登录的密码"
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emitted event empties the fields and resets the hints for the current mode.
        viewModel.clearInputEvent.observe(this) { b: Boolean -> onLoginStateChanged(this, b) }
    }

    override fun onClick(v: View?) {

        if (v === mLoginBtn) {
            if (viewModel.checkInput(mTelEt, mCodeEt)) {
                val map = HashMap<String, String>()
                map["account"] = mTelEt.text.toString()
                map["password"] = mCodeEt.text.toString()

                // Login and bind both receive the same account and password keys; any label other
                // than the login text selects bind.
                if (mLoginBtn.text.toString() == "登录") viewModel.login(map)
                else viewModel.bind(map)
            }
        } else if (v === mLoginBack) { // 关闭
            // The soft keyboard is hidden before the activity closes.
            KeyboardUtils.hideSoftInput(this)
            finish()
        } else if (v === tvLogin) { // 登陆页
            tvLogin.setTextSize(22f)
            tvLogin.setTextColor(getResColor(R.color.white))

            tvRegister.setTextSize(20f)
            tvRegister.setTextColor(getResColor(R.color.common_h0))

            mLoginBtn.text = "登录"
            clearInput()
        } else if (v === tvRegister) { // 注册页
            tvRegister.setTextSize(22f)
            tvRegister.setTextColor(getResColor(R.color.white))

            tvLogin.setTextSize(20f)
            tvLogin.setTextColor(getResColor(R.color.common_h0))

            mLoginBtn.text = "绑定"
            clearInput()
        }
    }

}
