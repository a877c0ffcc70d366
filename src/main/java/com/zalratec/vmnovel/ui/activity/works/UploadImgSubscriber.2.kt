package com.zalratec.vmnovel.ui.activity.works

import com.zalratec.vmnovel.data.entity.UploadImgResp
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils

class UploadImgSubscriber(private val activity: WorksAt) : SimpleEasySubscriber<UploadImgResp>(){

    override fun getClassType(): Class<UploadImgResp> {
        return UploadImgResp::class.java
    }

    override fun onSuccess(t: UploadImgResp) {
        // A failing code is dropped without feedback. A null result passes a null URL on to
        // setImageUrl.
        if (FunUtils.isSuccess(t.code)) {
            activity.setImageUrl(t.result?.url)
        }
    }

    /**
     * Left empty, so finishing adds no extra handling.
     */
    override fun onFinish(suc: Boolean, result: UploadImgResp?, throwable: Throwable?) {

    }
}
