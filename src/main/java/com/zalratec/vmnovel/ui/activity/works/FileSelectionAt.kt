/*
 * Lets the user pick one .txt file, either from a device scan or from LFilePicker, and hands its
 * path to other screens over RxBus. initData builds the list and shows an empty-state view whose
 * tap runs fileScanner, and the scan callback filters the results and fills FileSelectionAdp on
 * the UI thread. A list tap or a picker result stores the path in pickedPath and calls finish(),
 * and onDestroy then posts a WorksFileUrlEvent carrying that path and type.
 */
package com.zalratec.vmnovel.ui.activity.works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.leon.lfilepickerlibrary.LFilePicker
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.WorksFileUrlEvent
import com.zalratec.vmnovel.databinding.AtFileselectionBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.FunUtils
import io.haydar.filescanner.FileScanner
import kotlinx.android.synthetic.main.at_fileselection.*

class FileSelectionAt : BaseAt<AtFileselectionBinding, FileSelectionViewModel>() {

    private lateinit var adapter: FileSelectionAdp

    companion object Factory {

        /**
         * Opens the screen with no extras; the chosen path comes back only through the RxBus
         * event, not as an activity result.
         */
        fun invoke(context: Context) {
            context.startActivity(Intent(context, FileSelectionAt::class.java))
        }
    }
    var fileUrl: String? = null
    // Set by an item tap or by onActivityResult just before finish(); onDestroy posts an event
    // only when it is non-null.
    var pickedPath: String? = null

    var pageIndex = 0
    var type: Int? = 0

    // Holds the latest filtered scan result; it starts empty, so initData shows the no-data view
    // on first load.
    var scannedFiles: List<io.haydar.filescanner.FileInfo> = ArrayList<io.haydar.filescanner.FileInfo>()

    // 扫描本机 txt 文件，只保留大于 300K 的
    private fun fileScanner(){

        val tmpFiles = java.util.ArrayList<io.haydar.filescanner.FileInfo>()
        FileScanner.getInstance(this).clear()

        val fileScanner = FileScanner.getInstance(this).setType(".txt")

        fileScanner.start(object :FileScanner.ScannerListener{
            override fun onScanBegin() {
                // Scanner callbacks touch views only through runOnUiThread, so the loading
                // indicator and the list are changed on the main thread.
                runOnUiThread {
                    showLoading()

                }
                Log.d("TAG", "onScanBegin: ")
            }

            override fun onScanning(paramString: String, i: Int) {
                Log.d("TAG", "onScanning: $i")

            }

            override fun onScanningFiles(info: io.haydar.filescanner.FileInfo, i: Int) {
                Log.d("TAG", "onScanningFiles: info=$info")

            }


            override fun onScanEnd() {
                Log.d("TAG", "onScanEnd: ")
                runOnUiThread {
                    hideLoading()

                }

                // Keeps files whose size in KB exceeds 300: 307,200 bytes gives 300 and is
                // dropped, while 308,224 bytes gives 301 and is kept.
                scannedFiles = FileScanner.getInstance(baseContext).getAllFiles().filter {
                    it.fileSize/1024 > 300
                }

                if (scannedFiles.size > 0) {
                    runOnUiThread {
                        mNoDataView.visibility = View.GONE

                        adapter.replaceData(scannedFiles)
                    }
                } else {
                    runOnUiThread {
                        mNoDataView.visibility = View.VISIBLE
                        tvTips.text = "只扫描txt类型文件，并且大于300K"
                        // Tapping the empty view runs the scan again, so a retry after no matches
                        // needs no other control.
                        tvbg.setOnClickListener {
                            fileScanner()
                        }
                        tvbutton.visibility = View.GONE
                    }
                }

                Log.d("TAG","fileScanner: "+scannedFiles.size)

            }



        } )

    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_fileselection

    }


    override fun onDestroy() {
        super.onDestroy()
        if (pickedPath != null) {
            // If type is null the elvis returns before posting, so no event goes out; otherwise
            // the event carries the path and the type.
            RxBus.getDefault().post(pickedPath?.let { url -> type?.let { WorksFileUrlEvent(url, it) } } ?: return)
        }

    }



    override fun initData() {
        super.initData()
        // buildViews must run first because it creates the lateinit adapter that onScanEnd later
        // fills.
        buildViews()


        if (scannedFiles.isEmpty()) {
            mNoDataView.visibility = View.VISIBLE
            tvTips.text = "只扫描txt类型文件，并且大于300K"
            tvbg.setOnClickListener {
                fileScanner()
            }
            tvbutton.visibility = View.GONE

        }



    }



    fun buildViews() {


        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        adapter = FileSelectionAdp()
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        })

        // Tapping a row stores its full path and finishes; the path reaches listeners only once
        // onDestroy runs.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->


            val item = adapter.getItem(position) as io.haydar.filescanner.FileInfo

            pickedPath = item.filePath

            finish()
        })

        tvSubmit.setOnClickListener {


            fileScanner()

        }
        tvFile.setOnClickListener {
            // Request code 10000 must match the check in onActivityResult; single-file mode and
            // the txt filter match the scan's file type.
            LFilePicker()
                .withRequestCode(10000)
                .withTitle("文件选择")
                .withMutilyMode(false)
                .withMaxNum(1)
                .withIconStyle(1)
                .withStartPath("/storage/emulated/0/Download")
                .withNotFoundBooks("至少选择一个文件")
                .withChooseMode(false)
                .withFileSize(1024 * 500L)
                .withIsGreater(true)
                .withFileFilter(arrayOf("txt"))
                .withActivity(this)
                .start()
        }

        titleView.setOnClickLeftListener {
            finish()
        }
    }


    override fun initParam() {

        // The dark theme gets light status bar text on a dark color, and the light theme uses dark
        // text with fitsSystemWindows so content sits below the status bar.
        if (FunUtils.isDarkTheme()) {
            ImmersionBar
                .with(this)
                .reset()
                .statusBarDarkFont(false)
                .statusBarColor(R.color._2A313A)
                .init()
        } else {
            ImmersionBar
                .with(this).reset()
                .navigationBarEnable(false)
                .statusBarColor(R.color._6964f8)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()
        }
    }
    override fun initVariableId(): Int {
        return 2
    }

    override fun getPageName(): String {
        XsApp.getInstance().reportPage("意见反馈页")
        return "意见反馈页"
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            // Only the first returned path is used; a missing or empty list returns early, which
            // leaves the screen open and pickedPath unchanged.
            pickedPath = data?.getStringArrayListExtra("paths")?.firstOrNull() ?: return
            finish()
        }
    }


    class FileSelectionAdp : BaseQuickAdapter<io.haydar.filescanner.FileInfo, BaseViewHolder>(R.layout.at_fileselection_itme) {
        /**
         * 取路径最后一段作为文件名
         */
        private fun path2name(path: String?): String? {
            // Takes the text after the last slash: "/storage/Download/a.txt" gives "a.txt", a path
            // ending in "/" gives an empty name, and a null path gives null.
            val parts = path?.split("/")
            return if (parts != null) parts[parts.size - 1] else null
        }


        override fun convert(helper: BaseViewHolder, item: io.haydar.filescanner.FileInfo?) {
            item?.let {
                helper.setText(R.id.tvTitle, path2name(item?.filePath))

                // byte2FitMemorySize turns the byte count into a unit-scaled string such as KB or
                // MB.
                helper.setText(R.id.tvSize,  ConvertUtils.byte2FitMemorySize(item.fileSize))

            }

        }


    }

}
