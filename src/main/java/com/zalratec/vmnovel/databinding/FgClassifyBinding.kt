/*
 * Observes the view model's block list on first binding; each update with a value then builds a
 * fresh BookCityAdapter around that list for the content RecyclerView.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityAdapter
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyViewModel
import com.zalratec.vmnovel.ui.commonViews.TitleView

/**
 * Binding of fg_classify: variable 2 is the ClassifyViewModel, whose blocks (with their books)
 * the content list shows, watched while the binding's lifecycle owner is started.
 */
class FgClassifyBinding(root: View) : ItemBinding<ClassifyViewModel>(root) {
    val rootLayout: View = root
    val titleBar: TitleView = root.findViewById(R.id.titleBar)
    val contentLayout: RecyclerView = root.findViewById(R.id.contentLayout)
    val layoutError = VwErrorBinding(root.findViewById(R.id.layoutError))

    override fun bindOnce(item: ClassifyViewModel) {
        observe(item.getBlockList())
    }

    override fun bind(item: ClassifyViewModel) {
        // A null value keeps the current adapter; a non-null list, even an empty one, replaces the
        // adapter with a new one instead of updating the old.
        item.getBlockList().value?.let { contentLayout.adapter = BookCityAdapter(it) }
    }
}
