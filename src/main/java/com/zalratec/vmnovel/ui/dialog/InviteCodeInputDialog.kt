/*
 * Shows a modal dialog where the user types an invite code. The confirm button checks that the
 * code is non-empty and at least six characters before submitCode posts it through BookApi. The
 * subscriber closes the dialog once the request finishes, whatever the outcome. On a success code
 * it also saves the code in shared preferences under "inviteCode" and opens the success dialog;
 * otherwise it shows the server message as a toast.
 */
package com.zalratec.vmnovel.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils

/**
 * 邀请码输入框
 */
class InviteCodeInputDialog(mContext: Context) : Dialog(mContext) {
    /**
     * Kept so the success dialog opens on the same context this dialog was built with.
     */
    val ownerContext: Context = mContext

    private fun submitCode(code: String) {
        BookApi.getInstance()
                .postCode(code)
                .subscribe(object : SimpleEasySubscriber<BaseBean>() {
                    // Dismisses on every outcome, so a failed or errored request also closes the
                    // input.
                    override fun onFinish(success: Boolean, bean: BaseBean?, e: Throwable?) {
                        super.onFinish(success, bean, e)
                        dismiss()
                    }

                    override fun onSuccess(result: BaseBean) {
                        super.onSuccess(result)
                        // A delivered response can still carry a failure code. In that case the
                        // server's message is shown and nothing is saved.
                        if (FunUtils.isSuccess(result.code)) {
                            dismiss()
                            SPUtils.getInstance().put("inviteCode", code)
                            DialogUtils.showInviteSuccess(ownerContext, code)
                        } else {
                            ToastUtils.showShort(result.message)
                        }
                    }

                    override fun getClassType(): Class<BaseBean> {
                        return BaseBean::class.java
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_invite_code_input)
        val window = window
        if (window != null) {
            // The transparent background lets the layout's own shape show. dimAmount 0.6 together
            // with FLAG_DIM_BEHIND darkens the screen behind the dialog.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val p = window.attributes
            p.dimAmount = 0.6f
            window.attributes = p
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(true)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            if (!TextUtils.isEmpty(code)) {
                // Only length is checked: "12345" gets the incomplete-code toast, while "123456"
                // or longer is sent exactly as typed, without trimming.
                if (code.length >= 6) {
                    submitCode(code)
                } else {
                    ToastUtils.showShort("请输入完整的邀请码")
                }
            } else {
                ToastUtils.showShort("请输入邀请码")
            }
        }

    }

    override fun show() {
        super.show()
    }

}
