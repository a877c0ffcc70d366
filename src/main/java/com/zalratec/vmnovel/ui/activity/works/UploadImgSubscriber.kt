package com.zalratec.vmnovel.ui.activity.works

import com.zalratec.vmnovel.data.entity.UploadImgResp
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils

class UploadImgSubscriber( private val activity: FileSelectionAt) : SimpleEasySubscriber<UploadImgResp>() {

    override fun onSuccess(t: UploadImgResp) {
        // fileUrl is set only when the code counts as success; a missing result sets it to null.
        if(FunUtils.isSuccess(t.code)){
            activity.fileUrl = t.result?.url
        }


    }

    override fun getClassType(): Class<UploadImgResp> {
        return UploadImgResp::class.java
    }

    /**
     * Does nothing once the request ends, whether it succeeded or failed.
     */
    override fun onFinish(suc: Boolean, result: UploadImgResp?, e: Throwable?) {

    }

}
