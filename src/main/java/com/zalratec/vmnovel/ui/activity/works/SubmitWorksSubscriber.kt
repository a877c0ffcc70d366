/*
 * Handles the reply to a works submission. On every outcome it closes the view model's progress
 * dialog. On a success code it shows a toast and finishes the activity; otherwise it toasts the
 * server's message.
 */
package com.zalratec.vmnovel.ui.activity.works

import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

class SubmitWorksSubscriber(private val activity: WorksAt, val viewModel:WorksViewModel) : SimpleEasySubscriber<BaseBean>(){

    override fun getClassType(): Class<BaseBean> {
        return BaseBean::class.java
    }

    /**
     * Covers request or parse failures: the reason is only logged, and the user sees a fixed retry
     * message.
     */
    override fun onFail(reason: String) {
        viewModel.dismissDialog()
        super.onFail(reason)
        MLog.e("========>>>> $reason")
        ToastUtils.showLong("提交失败，请稍后再试")
    }

    override fun onSuccess(t: BaseBean) {
        super.onSuccess(t)
        viewModel.dismissDialog()
        // A reply can arrive yet still carry a failure code, which this check separates.
        if (FunUtils.isSuccess(t.code)) {
            ToastUtils.showLong("提交成功")
            activity.finish()
        } else {
            ToastUtils.showLong(t.message)
        }
    }
}
