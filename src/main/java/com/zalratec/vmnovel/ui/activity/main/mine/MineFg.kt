/*
 * The mine tab lists rows that open the user's pages, and it refreshes the name and signature on
 * every resume, so changes made on other pages show on return. Editing works together with HomeAt.
 * ChangeNickNameAt is started with type 11 or 12, HomeAt forwards its result here, and
 * onActivityResult picks the matching server call by resultCode. A successful answer is saved
 * through UserManager and redrawn. The signature row is visible only when signed in, so its edit
 * is reachable only then.
 */
package com.zalratec.vmnovel.ui.activity.main.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.bookcache.BookCacheManageAt
import com.zalratec.vmnovel.ui.activity.costrecord.CostChaptersAt
import com.zalratec.vmnovel.ui.activity.login.Login2At
import com.zalratec.vmnovel.ui.activity.login.Login4At
import com.zalratec.vmnovel.ui.activity.login.LoginAt
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.ui.activity.userinfo.ChangeNickNameAt
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.ui.dialog.InviteCodeInputDialog
import com.zalratec.vmnovel.ui.activity.works.WorksAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.UserManager
import kotlinx.android.synthetic.main.fg_mine.*
import com.zalratec.vmnovel.audioHistory.AudioHistoryAt

/**
 * The "mine" (我的) tab: its rows open the user's pages.
 */
class MineFg : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fg_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Signed in, the user row edits the nickname (type 11); else it signs in.
        tvMineUser.setOnClickListener {
            if (UserManager.isLogin()) ChangeNickNameAt(activity, 11, UserManager.getUserInfo().nickname.orEmpty())
            else Login2At.start(context)
        }
        // Reachable only while signed in, since showUser hides this row otherwise.
        tvMineSign.setOnClickListener { ChangeNickNameAt(activity, 12, UserManager.getUserInfo().signature.orEmpty()) }
        tvMinePrefs.setOnClickListener { UserPrefsAt(context) }
        // The dark template's bind page has light tabs on a dark bar (LoginAt), the light one Login4At.
        tvMineBind.setOnClickListener { if (FunUtils.isDarkTheme()) LoginAt.invoke(context) else Login4At.invoke(context) }
        tvMineInvite.setOnClickListener { InviteCodeInputDialog(requireContext()).show() }
        tvMineVip.setOnClickListener { VipAt.invoke(requireContext()) }
        tvMineCost.setOnClickListener { CostChaptersAt.invoke(requireContext()) }
        tvMineCache.setOnClickListener { BookCacheManageAt.invoke(requireContext()) }
        tvMineSetting.setOnClickListener { SettingAt.invoke(requireContext()) }
        tvMineWorks.setOnClickListener { WorksAt.invoke(requireContext()) }
        tvMineAudio.setOnClickListener { AudioHistoryAt(requireContext()) }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume rather than onViewCreated, so a sign-in or edit made on another page
        // shows on return.
        showUser()
    }

    private fun showUser() {
        // Signed out, the row shows the sign-in label in place of a nickname.
        tvMineUser.text = if (UserManager.isLogin()) UserManager.getUserInfo().nickname else getString(R.string.mine_login)
        tvMineSign.visibility = if (UserManager.isLogin()) View.VISIBLE else View.GONE
        // Set even while the row is hidden. A null signature shows the placeholder string.
        tvMineSign.text = UserManager.getUserInfo().signature ?: getString(R.string.mine_signature)
    }

    /** The nickname (11) or signature (12) that ChangeNickNameAt returns (through HomeAt) goes to the server, then shows. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no data or no "content" extra, this ends here without a server call.
        val content = data?.getStringExtra("content") ?: return
        // Matched on resultCode, not requestCode, because the 11 or 12 comes back as the result
        // code. Any other code returns before subscribing.
        when (resultCode) {
            11 -> BookApi.getInstance().setNickname(content)
            12 -> BookApi.getInstance().setSignature(content)
            else -> return
        }.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun getClassType() = UserInfoResp::class.java

            override fun onSuccess(t: UserInfoResp) {
                val user = t.result
                if (FunUtils.isSuccess(t.code) && user != null) {
                    UserManager.saveUserInfo(user)
                    // The answer can arrive after the view is gone. showUser reads its views from
                    // the fragment's view, so it runs only while that view exists.
                    if (view != null) showUser()
                } else {
                    // A failing code or a missing user shows the server's message and leaves the
                    // stored user unchanged.
                    ToastUtils.showToast(t.message)
                }
            }
        })
    }
}
