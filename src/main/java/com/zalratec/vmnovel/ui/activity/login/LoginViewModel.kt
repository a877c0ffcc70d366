/*
 * Sign-in, register and bind share one signIn pipeline that differs only in the request and the
 * success toast. signIn shows a dialog and reads the answer as UserInfoResp. On a success code
 * with a user, it stores the user, sets the login type, syncs the shelf, fires clearInputEvent and
 * finishes the page. onFinish dismisses the dialog on every path.
 */
package com.zalratec.vmnovel.ui.activity.login

import android.app.Application
import android.widget.EditText
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.bus.event.SingleLiveEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.Observable

/**
 * Signing in, registering and binding an account for LoginAt, Login2At and Login4At. The server
 * checks the password; signed in, the user is stored, the shelf synced and the page closes.
 */
class LoginViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {

    /** Fires when the user has signed in: the page empties its fields. */
    val clearInputEvent = SingleLiveEvent<Boolean>()

    /** Both fields filled; else says which one is missing. */
    fun checkInput(tel: EditText, code: EditText): Boolean {
        // The account is checked first, so when both fields are empty only the account prompt
        // shows.
        if (tel.text.isEmpty()) {
            showToast("请输入账号")
            return false
        }
        if (code.text.isEmpty()) {
            showToast("请输入密码")
            return false
        }
        return true
    }

    fun login(map: HashMap<String, String>) = signIn(BookApi.getInstance().login(map), "登录成功")

    fun register(map: HashMap<String, String>) = signIn(BookApi.getInstance().register(map), "注册成功")

    fun bind(map: HashMap<String, String>) = signIn(BookApi.getInstance().bind(map), "绑定成功")

    private fun signIn(request: Observable<String>, done: String) {
        showDialog()
        request.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun getClassType() = UserInfoResp::class.java

            override fun onSuccess(t: UserInfoResp) {
                val user = t.result
                // A success code that comes without a user also counts as a failure. The server's
                // message is shown and the page stays open.
                if (!FunUtils.isSuccess(t.code) || user == null) {
                    showToast(t.message)
                    return
                }
                // All of the following steps run only for a success code with a user. The user is
                // stored before the shelf sync and before the page closes.
                UserManager.saveUserInfo(user)
                PrefsManager.setLoginType(1)
                FunUtils.syncShuJia(null)
                showToast(done)
                // Fires just before finish(), so the page hears it and empties its fields.
                clearInputEvent.value = true
                finish()
            }

            // Call failures show the subscriber's reason, and onFinish still dismisses the dialog.
            override fun onFail(reason: String) {
                showToast(reason)
            }

            override fun onFinish(success: Boolean, t: UserInfoResp?, e: Throwable?) {
                // Runs on success and failure alike, so the dialog shown at the start of signIn is
                // always dismissed.
                dismissDialog()
            }
        })
    }
}
