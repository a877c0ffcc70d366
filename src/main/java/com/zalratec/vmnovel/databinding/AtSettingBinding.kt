package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.settings.SettingViewModel

/**
 * Binding of at_setting: variable 2 is the SettingViewModel; sign-out and the cache row run its
 * commands.
 */
class AtSettingBinding(root: View) : ViewDataBinding(root) {
    private val tvSettingLoginOut: View = root.findViewById(R.id.tv_setting_login_out)
    private val vwCleanSv: View = root.findViewById(R.id.vw_cleanSv)
    private var viewModel: SettingViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as SettingViewModel?
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        val vm = viewModel ?: return
        tvSettingLoginOut.setOnClickListener { vm.logoutCommand.execute(it) }
        vwCleanSv.setOnClickListener { vm.clearCacheCommand.execute(it) }
    }
}
