package androidx.databinding

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtLogin2Binding
import com.zalratec.vmnovel.databinding.AtLogin4Binding
import com.zalratec.vmnovel.databinding.AtLoginBinding
import com.zalratec.vmnovel.databinding.AtSettingBinding
import com.zalratec.vmnovel.databinding.AtUserPrefs2Binding
import com.zalratec.vmnovel.databinding.AtUserPrefs3Binding
import com.zalratec.vmnovel.databinding.AtUserPrefsBinding

/**
 * The app's layouts and their binding classes, as DataBindingUtil looks them up.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.at_user_prefs -> AtUserPrefsBinding(root)
        R.layout.at_user_prefs_2 -> AtUserPrefs2Binding(root)
        R.layout.at_user_prefs_3 -> AtUserPrefs3Binding(root)
        R.layout.at_login -> AtLoginBinding(root)
        R.layout.at_login_2 -> AtLogin2Binding(root)
        R.layout.at_login_4 -> AtLogin4Binding(root)
        R.layout.at_setting -> AtSettingBinding(root)
        else -> null
    }
}
