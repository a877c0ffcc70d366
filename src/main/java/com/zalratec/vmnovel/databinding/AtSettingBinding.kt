/*
 * When the SettingViewModel is bound, the sign-out text and the cache row each get a click
 * listener that hands the clicked view to the matching command; no field is observed and no
 * per-change update is overridden.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.settings.SettingViewModel

/**
 * Binding of at_setting: variable 2 is the SettingViewModel; sign-out and the cache row run its
 * commands.
 */
class AtSettingBinding(root: View) : ItemBinding<SettingViewModel>(root) {
    private val tvSettingLoginOut: View = root.findViewById(R.id.tv_setting_login_out)
    private val vwCleanSv: View = root.findViewById(R.id.vw_cleanSv)

    override fun bindOnce(item: SettingViewModel) {
        tvSettingLoginOut.setOnClickListener { item.logoutCommand.execute(it) }
        vwCleanSv.setOnClickListener { item.clearCacheCommand.execute(it) }
    }
}
