package com.zalratec.vmnovel.ui.activity.works

import com.zalratec.vmnovel.data.entity.UploadImgResp
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils

/** The upload's address goes to FileSelectionAt.fileUrl or to WorksAt.setImageUrl. */
class UploadImgSubscriber private constructor(private val setUrl: (String?) -> Unit) : SimpleEasySubscriber<UploadImgResp>() {

    constructor(activity: FileSelectionAt) : this({ activity.fileUrl = it })

    constructor(activity: WorksAt) : this({ activity.setImageUrl(it) })

    override fun onSuccess(t: UploadImgResp) {
        // The URL is set only when the code counts as success; a missing result sets it to null.
        if(FunUtils.isSuccess(t.code)){
            setUrl(t.result?.url)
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
