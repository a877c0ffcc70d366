/*
 * Collects an author's submission and hands it to the view model. A cover comes from a GET_CONTENT
 * pick: it is copied into the cache directory and uploaded, and setImageUrl takes the resulting
 * address. The manuscript path comes back from FileSelectionAt as a WorksFileUrlEvent on RxBus;
 * the subscription is kept and disposed in onDestroy. Submit sends the title, intro and cover
 * address, with the file if one was chosen.
 */
package com.zalratec.vmnovel.ui.activity.works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.WorksFileUrlEvent
import com.zalratec.vmnovel.databinding.AtWorksBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.at_works.*
import java.io.File

/**
 * An author submits a work: a cover image (uploaded once picked), the title and the introduction,
 * and the manuscript chosen on FileSelectionAt.
 */
class WorksAt : BaseAt<AtWorksBinding, WorksViewModel>() {

    companion object Factory {
        fun invoke(context: Context) {
            context.startActivity(Intent(context, WorksAt::class.java))
        }
    }

    private var imageUrl: String? = null
    private var fileUrl: String? = null
    private var fileEvents: Disposable? = null

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.at_works

    override fun initVariableId() = 2

    override fun getPageName(): String {
        // Each call also reports the page name.
        XsApp.getInstance().reportPage("提交作品页")
        return "提交作品页"
    }

    override fun initData() {
        super.initData()
        titleView.setOnClickLeftListener { finish() }
        tvCover.setOnClickListener {
            // Request code 1 is the one onActivityResult accepts.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
        tvFile.setOnClickListener { FileSelectionAt.invoke(this) }
        // Subscribed in initData and disposed in onDestroy; each event replaces the chosen file
        // and shows its name.
        fileEvents = RxBus.getDefault().toObservable(WorksFileUrlEvent::class.java).subscribe {
            fileUrl = it.url
            tvFile.text = File(it.url).name
        }
        tvSubmit.setOnClickListener {
            // The cover is sent as an empty string until an upload has set imageUrl.
            val params = hashMapOf("title" to etTitle.text.toString(), "intro" to etIntro.text.toString(), "cover" to imageUrl.orEmpty())
            // Without a chosen manuscript the file argument is null.
            viewModel.SubmitWorks(fileUrl?.let { File(it) }, params, this)
        }
    }

    /** The uploaded cover's address: shown on the page and sent with the work. */
    fun setImageUrl(url: String?) {
        imageUrl = url
        ivCover.visibility = View.VISIBLE
        ImgLoader.loadBookCover(ivCover, url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != 1 || resultCode != RESULT_OK || uri == null) return
        // Every pick overwrites the same cache file.
        val file = File(cacheDir, "cover.jpg")
        // A null stream ends here without an upload; after the copy, use yields the byte count, so
        // the upload goes ahead.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        viewModel.uploadImg(file, this)
    }

    override fun onDestroy() {
        // Disposed before super so no event updates the views of a destroyed page.
        fileEvents?.dispose()
        super.onDestroy()
    }
}
