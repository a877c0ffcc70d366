package androidx.databinding

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtUserPrefs2Binding
import com.zalratec.vmnovel.databinding.AtUserPrefs3Binding
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding
import com.zalratec.vmnovel.databinding.*

/**
 * The app's layouts and their binding classes, as DataBindingUtil looks them up.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.at_user_prefs -> AtUserPrefsBinding(root)
        R.layout.at_user_prefs_2 -> AtUserPrefs2Binding(root)
        R.layout.at_user_prefs_3 -> AtUserPrefs3Binding(root)
        R.layout.fg_classify -> FgClassifyBinding(root)
        R.layout.fg_classify_2 -> FgClassify2Binding(root)
        R.layout.fg_classifyrank_2 -> FgClassifyrank2Binding(root)
        R.layout.fg_classifyrank_5 -> RankTabsBinding(root)
        R.layout.fg_rank_2 -> FgRank2Binding(root)
        R.layout.fg_rank_3 -> RankBoyGirlBinding(root)
        else -> null
    }
}
