package com.zalratec.vmnovel.ui.activity.works

import android.annotation.SuppressLint
import android.app.Application
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.mvvmhabit.base.BaseModel
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import java.io.File
import java.util.HashMap

class WorksViewModel(application: Application) : BaseViewModel<BaseModel>(application){

    fun SubmitWorks(file: File?,params: HashMap<String,String>,activity: WorksAt){//提交作品
        // The dialog opened here is closed by SubmitWorksSubscriber, which is why the
        // subscriber is given this view model.
        showDialog()
        BookApi.getInstance().submitWorks(file,params)
                .subscribe(SubmitWorksSubscriber(activity,this))
    }

    @SuppressLint("CheckResult")
    fun uploadImg(file: File,activity: WorksAt){//上传图片
        // The uploaded image URL comes back through WorksAt.setImageUrl via UploadImgSubscriber.
        BookApi.getInstance().uploadImg(file,1)
                .subscribe(UploadImgSubscriber(activity))
    }
}
