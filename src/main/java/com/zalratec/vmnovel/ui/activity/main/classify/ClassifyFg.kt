/*
 * Shows a classification screen bound to ClassifyViewModel, either inside an activity with a
 * visible title bar or embedded with the title bar hidden. initViewObservable applies dark-theme
 * colours and status-bar spacing, passes typeId from the arguments to the view model, and wires
 * the error layout's retry button to reload. This class calls loadData up front only in activity
 * mode. Otherwise it loads when the fragment is shown again and the view model reports needReload.
 * Every load uses the gender value read from preferences.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgClassifyBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager

@SuppressLint("ValidFragment")
class ClassifyFg : BaseFg<FgClassifyBinding, ClassifyViewModel>() {

    /**
     * Replaced by PrefsManager.getCateSex() in initViewObservable; the default 1 only applies
     * before that runs.
     */
    var gender = 1


    override fun initContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fg_classify
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initViewObservable() {
        if (FunUtils.isDarkTheme()) {
            // The cast requires titleBar's parent to be a LinearLayout, otherwise it throws
            // ClassCastException.
            val layoutParams = binding.titleBar.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = BarUtils.getStatusBarHeight()
            binding.rootLayout.background = ContextCompat.getDrawable(
                context!!,
                R.color._21272E
            )
            binding.titleBar.background = ContextCompat.getDrawable(
                context!!,
                R.color._2A313A
            )
            binding.titleBar.setLeftSrc(R.drawable.ic_login_back)
        }
        binding.rootLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // Falls back to 5 both when arguments is null and when the "typeId" key is absent.
        viewModel.setTypeId(arguments?.getInt("typeId", 5) ?: 5)
        with(viewModel) {
            gender = PrefsManager.getCateSex()
            getLoadErrorEvent().observe(viewLifecycleOwner) { setVisible(it) }
            binding.lifecycleOwner = viewLifecycleOwner
            // 重新加载
            binding.layoutError.retryButton.setOnClickListener { onClick(it) }
            arguments?.getString("typeName")?.let { binding.titleBar.setTitle(it) }
            // 是否在Activity中显示
            if (arguments?.getBoolean("isAct") == true) {
                binding.titleBar.setVisibility(View.VISIBLE)
                binding.titleBar.setOnClickLeftListener { finishActivity() }
                viewModel.loadData(gender)
            } else {
                binding.titleBar.setVisibility(View.GONE)
                // In embedded mode contentLayout gets its own status-bar top padding, on top of
                // the padding already set on rootLayout.
                binding.contentLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only on a hide-to-show change, and only when the view model says its data is
        // stale.
        if (!hidden && viewModel.needReload()) {
            viewModel.loadData(gender)
        }
    }

    
    private fun setVisible(visible: Boolean?) {
        // A null emission is ignored, so the error container keeps its current visibility.
        visible?.let {
binding.layoutError.errorContainer.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun onClick(v: View) {
        viewModel.loadData(gender)
    }

    private fun finishActivity() {
        activity?.finish()
    }


}
