/*
 * On first binding, observes isBoySelected, hands the title bar and skip view to the view model's
 * view commands, and sends boy, girl and skip clicks to their commands; each change of the flag
 * then redraws which choice is selected.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsVM
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * Binding of at_user_prefs (and, through its subclasses, of at_user_prefs_2 and _3, which have
 * the same views): variable 2 is the UserPrefsVM.
 */
open class AtUserPrefsBinding(root: View) : ItemBinding<UserPrefsVM>(root) {
    private val titleBar: TitleView = root.findViewById(R.id.titleBar)
    private val tvBoy: View = root.findViewById(R.id.tvBoy)
    private val tvGirl: View = root.findViewById(R.id.tvGirl)
    private val tvSkip: View = root.findViewById(R.id.tvSkip)

    override fun bindOnce(item: UserPrefsVM) {
        observe(item.isBoySelected)
        item.viewTitleBar.execute(titleBar)
        item.viewSkip.execute(tvSkip)
        tvBoy.setOnClickListener { item.commandBoy.execute(it) }
        tvGirl.setOnClickListener { item.commandGirl.execute(it) }
        tvSkip.setOnClickListener { item.commandSkip.execute(it) }
    }

    override fun bind(item: UserPrefsVM) {
        tvBoy.isSelected = item.isBoySelected.get()
        // Exactly one choice is selected at any time, because girl always takes the negation of
        // the same flag.
        tvGirl.isSelected = !item.isBoySelected.get()
    }
}
