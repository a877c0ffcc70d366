/*
 * onCreate fixes the order every page follows: layout, status bar, then configViews() before
 * initDatas(), so data loading can rely on views already set up.
 */
package com.zalratec.vmnovel

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.ui.dialog.LoadingDialog

/**
 * A plain page: sets its layout and status bar, then configViews() and initDatas().
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Created on the first showLoading() and reused after that, so repeated calls show the same
     * dialog.
     */
    private var loading: LoadingDialog? = null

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

    fun getResColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)

    fun showLoading() {
        loading = loading ?: LoadingDialog.create(this)
        loading!!.show()
    }

    /**
     * Does nothing when showLoading() never ran.
     */
    fun dismissLoading() {
        loading?.dismiss()
    }

    /**
     * Same as dismissLoading(); either name closes the one dialog.
     */
    fun hideLoading() = dismissLoading()
}
