/*
 * Shows one phone-number and password form that either logs in or binds an account, and the only
 * record of which mode is active is the main button's label. initData routes all four clicks to
 * onClick, forces bind mode, and then switches to login mode when stored login info has login_type
 * 1. Each tab branch of onClick restyles both tabs, sets the button label and calls clearInput,
 * which reads that label to pick the hints. Pressing the button sends an account/password map to
 * the view model's login or bind call.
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
import com.zalratec.vmnovel.databinding.AtLogin4Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.at_login_4.*
import java.util.HashMap

class Login4At : BaseAt<AtLogin4Binding, LoginViewModel>(), View.OnClickListener {

    companion object Factory {
        /**
         * Returns at once on a null context; otherwise it starts the screen with a plain intent
         * that carries no extras.
         */
        fun invoke(context: Context?) {
            if (context == null) return
            val intent = Intent(context, Login4At::class.java)
            context.startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return "登录页面"
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_login_4
    }

    //ViewModel id
    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {
        super.initData()
        // Listeners must be attached before performClick below, or that click would reach no
        // listener and the tabs would stay unstyled.
        mLoginBtn.setOnClickListener(this)
        mLoginBack.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        tvRegister.setOnClickListener(this)

        // Every visit starts in bind mode: login_type 0 stays on bind, while login_type 1 switches
        // to login just below.
        tvRegister.performClick()

        if (UserManager.isLogin()) {
            FunUtils.syncShuJia(null)
        }

        if (PrefsManager.getLoginInfo().login_type == 1) {
            onClick(tvLogin)
        }
    }

    private fun onLoginStateChanged(activity: Login4At, b: Boolean) {
        activity.clearInput()
    }

    override fun initParam() {
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                .init()
    }

    /**
     * Callers must set the button label first, because the hint wording follows whatever label is
     * current.
     */
    fun clearInput() {
        mTelEt.setText(Editable.Factory.getInstance().newEditable(""))
        mCodeEt.setText(Editable.Factory.getInstance().newEditable(""))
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
        viewModel.clearInputEvent.observe(this) { b: Boolean -> onLoginStateChanged(this, b) }
    }

    override fun onClick(v: View?) {

        if (v === mLoginBtn) {
            // Nothing is sent unless the view model's check of both fields passes.
            if (viewModel.checkInput(mTelEt, mCodeEt)) {
                val map = HashMap<String, String>()
                map["account"] = mTelEt.text.toString()
                map["password"] = mCodeEt.text.toString()

                // Any label other than the login text, including the bind label, leads to bind.
                if (mLoginBtn.text.toString() == "登录") viewModel.login(map)
                else viewModel.bind(map)
            }
        } else if (v === mLoginBack) { // 关闭
            KeyboardUtils.hideSoftInput(this)
            finish()
        } else if (v === tvLogin) { // 登陆页
            tvLogin.setTextSize(22f)
            tvLogin.setTextColor(getResColor(R.color.colorPrimary))

            tvRegister.setTextSize(20f)
            tvRegister.setTextColor(getResColor(R.color.common_h4))

            mLoginBtn.text = "登录"
            clearInput()
        } else if (v === tvRegister) { // 注册页
            tvRegister.setTextSize(22f)
            tvRegister.setTextColor(getResColor(R.color.colorPrimary))

            tvLogin.setTextSize(20f)
            tvLogin.setTextColor(getResColor(R.color.common_h4))

            mLoginBtn.text = "绑定"
            clearInput()
        }
    }

}
