/*
 * Starts an image upload through BookApi and routes the response to UploadImgSubscriber, which
 * writes the returned URL into the given activity's fileUrl on success.
 */
package com.zalratec.vmnovel.ui.activity.works

import android.annotation.SuppressLint
import android.app.Application
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.mvvmhabit.base.BaseModel
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import io.reactivex.annotations.NonNull
import java.io.File

class FileSelectionViewModel(@NonNull application: Application) : BaseViewModel<BaseModel>(application) {



    /**
     * The Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    fun uploadImg(file: File, activity: FileSelectionAt) {
        BookApi.getInstance().uploadImg(file, 1).subscribe(UploadImgSubscriber(activity))
    }



}
