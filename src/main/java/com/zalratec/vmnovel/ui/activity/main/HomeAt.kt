package com.zalratec.vmnovel.ui.activity.main

import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R

/**
 * The home screen, which the splash and the preference pages open.
 */
class HomeAt : BaseActivity() {
    override fun getLayoutId() = R.layout.at_home

    override fun getPageName() = "home"
}
