/*
 * Builds every data-bound page the same way. The layout is inflated as the content, and the view
 * model comes from ViewModelProvider after reflecting on the subclass's generic types. The model's
 * one-off events are relayed to the page as starting another page, finishing, or showing and
 * hiding the loading dialog. The model also observes the page's lifecycle, so its onCreate, onStop
 * and onDestroy hooks follow the page.
 */
package com.zalratec.vmnovel.mvvmhabit.base

import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.zalratec.vmnovel.ui.dialog.LoadingDialog
import java.lang.reflect.ParameterizedType

/**
 * A data-bound page: initParam() runs before the content view is set, then the view model (the
 * second type argument) is bound to the layout's variable and initData() and initViewObservable()
 * run.
 */
abstract class BaseAt<V : ViewDataBinding, VM : BaseViewModel<*>> : AppCompatActivity() {
    lateinit var binding: V
    lateinit var viewModel: VM
    private var loading: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParam()
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState))
        // Reads the second type argument of the direct superclass. A page must therefore extend
        // BaseAt itself with concrete types; otherwise the cast to ParameterizedType or to Class
        // fails.
        @Suppress("UNCHECKED_CAST")
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        // The provider keys the model to this page, so a recreated page, for example after
        // rotation, gets the same instance back.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(vmClass)
        // Bound before initData, so layout expressions already see the model when the page's first
        // data arrives.
        binding.setVariable(initVariableId(), viewModel)
        lifecycle.addObserver(viewModel)
        viewModel.startActivityEvent.observe(this) { startActivity(it) }
        viewModel.finishEvent.observe(this) { finish() }
        viewModel.loadingEvent.observe(this) { if (it) showDialog() else dismissDialog() }
        initData()
        initViewObservable()
    }

    abstract fun initContentView(savedInstanceState: Bundle?): Int

    abstract fun initVariableId(): Int

    abstract fun getPageName(): String

    open fun initParam() {}

    open fun initData() {}

    open fun initViewObservable() {}

    fun startActivity(clz: Class<*>) {
        startActivity(Intent(this, clz))
    }

    fun getResColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)

    fun showDialog() {
        // The dialog is built on the first show and reused after that.
        loading = loading ?: LoadingDialog.create(this)
        loading!!.show()
    }

    fun dismissDialog() {
        loading?.dismiss()
    }

    fun showLoading() = showDialog()

    fun hideLoading() = dismissDialog()
}
