/*
 * Shows the at_user_prefs_2 layout backed by UserPrefsVM, sets a white status bar with dark icons
 * in initParam, and reports Constants.CHOSE as its page name, the same value UserPrefs3At returns.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtUserPrefs2Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt

class UserPrefs2At : BaseAt<AtUserPrefs2Binding, UserPrefsVM>() {
    override fun initParam() {
        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.at_user_prefs_2
    override fun initVariableId(): Int = 2
    override fun getPageName() = Constants.CHOSE

    companion object {
        /**
         * Being an operator, it lets callers open this screen by writing UserPrefs2At(context).
         */
        operator fun invoke(context: Context?) {
            val intent = Intent(context, UserPrefs2At::class.java)
            context?.startActivity(intent)
        }
    }
}
