/*
 * Launches the gender-preference screen, picking one of three activity variants from a string
 * resource. It also sets up this variant's status bar, layout and page name through the BaseAt
 * hooks.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.utils.FunUtils

class UserPrefsAt : BaseAt<AtUserPrefsBinding,UserPrefsVM>(){

    override fun initParam() {
        // Resets any earlier bar settings and uses a white status bar with dark icons. It also
        // fits the content so it does not sit under the status bar.
        ImmersionBar.with(this).reset()
            .navigationBarEnable(false)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }
    override fun getPageName(): String = Constants.CHOSE

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.at_user_prefs

    override fun initVariableId(): Int =  2

    companion object {

        // Opens the preference screen variant selected by the template_prefs resource
        operator fun invoke(context: Context?) {
            // Any value other than "1", "2" or "3" falls back to UserPrefs2At, so variant 2 is the
            // default.
            val intent= when(FunUtils.getResourceString(R.string.template_prefs)){
                "1"-> Intent(context, UserPrefsAt::class.java)
                "2"-> Intent(context, UserPrefs2At::class.java)
                "3"-> Intent(context, UserPrefs3At::class.java)
                else->Intent(context, UserPrefs2At::class.java)
            }
            // With a null context the intent is still built, but nothing is started.
            context?.startActivity(intent)
        }

    }
}
