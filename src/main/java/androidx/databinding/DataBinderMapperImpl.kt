/*
 * Maps a layout resource id to the generated binding class for that layout, so DataBindingUtil can
 * wrap a view it has just inflated. Each branch builds the binding directly over the given root
 * view. Any layout id not listed falls to null, which means the layout is treated as having no
 * binding. A new data-bound layout needs its branch here and, unless the wildcard import covers
 * it, an import. The id must be the layout the binding class was generated from, because the
 * binding looks up that layout's views under root.
 */
package androidx.databinding

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtLaunchBinding
import com.zalratec.vmnovel.databinding.AtUserPrefs2Binding
import com.zalratec.vmnovel.databinding.AtUserPrefs3Binding
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding
import com.zalratec.vmnovel.databinding.*
import com.zalratec.vmnovel.databinding.AtVipBinding
import com.zalratec.vmnovel.databinding.AtVip2Binding
import com.zalratec.vmnovel.databinding.AtVip3Binding
import com.zalratec.vmnovel.databinding.AtVip4Binding
import com.zalratec.vmnovel.databinding.ItVipatProductBinding
import com.zalratec.vmnovel.databinding.ItVipatProduct2Binding
import com.zalratec.vmnovel.databinding.ItVipatProduct3Binding
import com.zalratec.vmnovel.databinding.ItVipatProduct4Binding
import com.zalratec.vmnovel.databinding.ItVipatPayWayBinding
import com.zalratec.vmnovel.databinding.ItVipatCouponsBinding
import com.zalratec.vmnovel.databinding.VmDividerLine5Binding
import com.zalratec.vmnovel.databinding.AtLogin2Binding
import com.zalratec.vmnovel.databinding.AtLogin4Binding
import com.zalratec.vmnovel.databinding.AtLoginBinding
import com.zalratec.vmnovel.databinding.AtSettingBinding
import com.zalratec.vmnovel.databinding.AtFileselectionBinding
import com.zalratec.vmnovel.databinding.AtWorksBinding
import com.zalratec.vmnovel.databinding.AtPlayerDetailBinding
import com.zalratec.vmnovel.databinding.AtListenBookBinding

/**
 * The app's layouts and their binding classes, as DataBindingUtil looks them up.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Called with the root the library has just inflated; only the ids listed below get a binding.
     */
    override fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.at_user_prefs -> AtUserPrefsBinding(root)
        R.layout.at_user_prefs_2 -> AtUserPrefs2Binding(root)
        R.layout.at_user_prefs_3 -> AtUserPrefs3Binding(root)
        R.layout.fg_classify -> FgClassifyBinding(root)
        R.layout.fg_classify_2 -> FgClassify2Binding(root)
        R.layout.fg_classifyrank_2 -> FgClassifyrank2Binding(root)
        // The class name does not follow the layout name here (fg_classifyrank_5 gives
        // RankTabsBinding), so renaming either side means updating this branch.
        R.layout.fg_classifyrank_5 -> RankTabsBinding(root)
        R.layout.fg_rank_2 -> FgRank2Binding(root)
        // Likewise fg_rank_3 maps to RankBoyGirlBinding, not to a name built from the layout.
        R.layout.fg_rank_3 -> RankBoyGirlBinding(root)
        R.layout.at_launch -> AtLaunchBinding(root)
        R.layout.at_vip -> AtVipBinding(root)
        R.layout.at_vip2 -> AtVip2Binding(root)
        R.layout.at_vip3 -> AtVip3Binding(root)
        R.layout.at_vip4 -> AtVip4Binding(root)
        R.layout.it_vipat_product -> ItVipatProductBinding(root)
        R.layout.it_vipat_product2 -> ItVipatProduct2Binding(root)
        R.layout.it_vipat_product3 -> ItVipatProduct3Binding(root)
        R.layout.it_vipat_product4 -> ItVipatProduct4Binding(root)
        R.layout.it_vipat_pay_way -> ItVipatPayWayBinding(root)
        R.layout.it_vipat_coupons -> ItVipatCouponsBinding(root)
        R.layout.vm_divider_line5 -> VmDividerLine5Binding(root)
        R.layout.fg_rank_6_child -> FgRank6ChildBinding(root)
        R.layout.at_login -> AtLoginBinding(root)
        R.layout.at_login_2 -> AtLogin2Binding(root)
        R.layout.at_login_4 -> AtLogin4Binding(root)
        R.layout.at_setting -> AtSettingBinding(root)
        R.layout.at_fileselection -> AtFileselectionBinding(root)
        R.layout.at_works -> AtWorksBinding(root)
        R.layout.at_player_detail -> AtPlayerDetailBinding(root)
        R.layout.at_listen_book -> AtListenBookBinding(root)
        // ItFeedAdBinding, like the other Fg bindings, comes in through the wildcard import.
        R.layout.it_feed_ad -> ItFeedAdBinding(root)
        else -> null
    }
}
