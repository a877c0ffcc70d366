/*
 * Builds the settings screen: initParam styles the status bar by theme, then initData runs
 * configViews, which themes the title bar, decides whether logout is offered and wires the
 * volume-page switch, followed by initDatas, which fills in cache size and version. The
 * volume-page choice is stored in SPUtils under "volumePage", while the notification switch only
 * mirrors the system state and is re-read on every onResume.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.AtSettingBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.ui.commonViews.loading.CustomDg
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.GlideCatchUtil
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.at_setting.*

/**
 * 设置
 */
class SettingAt : BaseAt<AtSettingBinding, SettingViewModel>() {

    lateinit var dialog: CustomDg

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_setting
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun getPageName(): String {
        return "设置页面"
    }

    fun configViews() {
        if (FunUtils.isDarkTheme()) {
            llContainer.setBackgroundResource(R.color._21272E)
            title_bar.setLeftSrc(R.drawable.ic_login_back)
            title_bar.setBackgroundColor(getResColor(R.color._2A313A))
            val lp = title_bar.layoutParams as LinearLayout.LayoutParams
            // Dark mode leaves fitsSystemWindows off in initParam, so the title bar is pushed
            // below the status bar here instead.
            lp.topMargin = BarUtils.getStatusBarHeight()
        }
        title_bar.setOnClickLeftListener {
            finish()
        }


        vw_CodeSv.setRightVisiablity(View.INVISIBLE)
        // 支付类型为 4 时不显示退出登录
        if (UserManager.isPsdLogin()) {
            val sysInitBean = XsApp.getInstance().getSysInitBean()
            // A missing init bean or sys_conf counts as pay type 1, so a password-logged-in user
            // still sees logout; e.g. a null config gives 1, which is not 4, so the button shows
            // and syncShuJia runs.
            val app_pay_type = if (sysInitBean == null || sysInitBean.sys_conf == null) {
                1
            } else {
                sysInitBean.sys_conf.app_pay_type
            }
            if (app_pay_type != 4) {
                tv_setting_login_out.setVisibility(View.VISIBLE)
                FunUtils.syncShuJia(null)
            } else {
                tv_setting_login_out.setVisibility(View.GONE)
            }
        } else {
            tv_setting_login_out.setVisibility(View.GONE)
        }
        // The default of true means a key that was never written shows the switch as on.
        if (SPUtils.getInstance().getBoolean("volumePage", true)) {
            cbVolumePage.isChecked = true
            cbVolumePage.text = "已打开"
        } else {
            cbVolumePage.isChecked = false
            cbVolumePage.text = "已关闭"
        }

        // Attached after the initial isChecked is set, so restoring the saved state does not write
        // it back.
        cbVolumePage.setOnCheckedChangeListener { _, b ->
            SPUtils.getInstance().put("volumePage", b)
            cbVolumePage.text = if ( b ) "已打开" else "已关闭"
        }

    }

    fun initDatas() {
        setCacheSize()
        // For a version name of 1.2.0 the row reads v1.2.0.
        vw_CodeSv.setDesc("v${AppUtils.getAppVersionName()}")
    }

    private fun setCacheSize() {
        // The size is read only when initData runs, so onResume does not refresh it.
        vw_cleanSv.setDesc(GlideCatchUtil.getInstance().cacheSize)
    }

    // 初始化参数
    override fun initParam() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color._2A313A)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }


    }

    // configViews runs before initDatas, both after the base class setup in super.initData.
    override fun initData() {
        super.initData()
        configViews()
        initDatas()
    }

    override fun onResume() {
        super.onResume()

        // 先移除监听，再同步系统通知开关状态
        cb_setting_notify.setOnCheckedChangeListener(null)
        cb_setting_notify.isChecked =  FunUtils.isNotificationEnabled(this)
        // Push is reported as 1 when system notifications are enabled and 0 otherwise.
        BookApi.is_push = if(cb_setting_notify.isChecked) 1 else 0
        cb_setting_notify.text = if (cb_setting_notify.isChecked) "已打开" else "已关闭"

        // A tap never keeps its own state: it opens system settings through gotoSet, and the real
        // value is read again when the screen resumes.
        cb_setting_notify.setOnCheckedChangeListener { _, _ ->
            FunUtils.gotoSet(this)
        }
    }

    companion object Factory {
        /**
         * Not marked operator, so callers must write SettingAt.invoke(context) or go through
         * Factory.
         */
        fun invoke(context: Context) {
            val intent = Intent(context, SettingAt::class.java)
            context.startActivity(intent)
        }
    }
}
