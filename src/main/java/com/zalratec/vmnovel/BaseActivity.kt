package com.zalratec.vmnovel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * A plain page: sets its layout and status bar, then configViews() and initDatas().
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initStatusBar()
        configViews()
        initDatas()
    }

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    open fun configViews() {}

    open fun initDatas() {}

    /** White status bar with dark icons. */
    open fun initStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init()
    }
}
