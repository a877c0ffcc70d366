package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsVM
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * Binding of at_user_prefs (and, through its subclasses, of at_user_prefs_2 and _3, which have
 * the same views): variable 2 is the UserPrefsVM.
 */
open class AtUserPrefsBinding(root: View) : ViewDataBinding(root) {
    private val titleBar: TitleView = root.findViewById(R.id.titleBar)
    private val tvBoy: View = root.findViewById(R.id.tvBoy)
    private val tvGirl: View = root.findViewById(R.id.tvGirl)
    private val tvSkip: View = root.findViewById(R.id.tvSkip)
    private var viewModel: UserPrefsVM? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as UserPrefsVM?
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        val vm = viewModel ?: return
        observe(vm.isBoySelected)
        vm.viewTitleBar.execute(titleBar)
        vm.viewSkip.execute(tvSkip)
        tvBoy.isSelected = vm.isBoySelected.get()
        tvGirl.isSelected = !vm.isBoySelected.get()
        tvBoy.setOnClickListener { vm.commandBoy.execute(it) }
        tvGirl.setOnClickListener { vm.commandGirl.execute(it) }
        tvSkip.setOnClickListener { vm.commandSkip.execute(it) }
    }
}
