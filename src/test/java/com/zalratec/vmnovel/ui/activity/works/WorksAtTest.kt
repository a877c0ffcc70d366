/*
 * Tests the works submission page reached from the Mine row. It covers picking a cover image,
 * which is uploaded and then shown, and scanning the Download folder for text files to choose one.
 * It also covers taking a file from a picker, and submitting to the test book server or having the
 * submission refused. Each page is built from the intent the previous screen started, and a result
 * is handed back with receiveResult wherever a page opens another one for a result. The server's
 * uploads and works arrays show what actually reached it.
 */
package com.zalratec.vmnovel.ui.activity.works

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.Request
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.lastToast
import com.zalratec.vmnovel.tapMineRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorksAtTest {
    @get:Rule
    val server = BookServerRule()

    private fun open(): WorksAt =
        Robolectric.buildActivity(WorksAt::class.java, shadowOf(tapMineRow(R.id.tvMineWorks)).nextStartedActivity).setup().get()

    private fun works() = server.server.data.getAsJsonArray("works")

    @Test
    fun picksCoverWhichUploadsAndShows() {
        // With invalid image data refused, the cover only decodes because it is a real PNG, copied
        // from stubs/bookserver.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val page = open()
        page.findViewById<View>(R.id.tvCover).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        val image = File("stubs/bookserver/ad.png").copyTo(File(page.cacheDir, "picked.png"))
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // Glide keeps its request in the view's tag under glide_custom_view_target_tag, and a
        // complete request means the cover has loaded.
        server.await { (page.findViewById<View>(R.id.ivCover).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request?)?.isComplete == true }
        val upload = server.server.data.getAsJsonArray("uploads")[0].asJsonObject
        // The upload is recorded as cover.jpg of type 1 whatever the picked file is called, and
        // its size is the picked file's length in bytes.
        assertEquals("cover.jpg", upload["file"].asString)
        assertEquals("${image.length()}", upload["file_size"].asString)
        assertEquals("1", upload["type"].asString)
    }

    @Test
    fun scanListsLargeTxtFilesAndTheTappedOneIsSubmitted() {
        val dir = File(Environment.getExternalStorageDirectory(), "Download").apply { mkdirs() }
        // These three files pin down the filter. The 400 KB .txt is listed, while a 300 KB .txt
        // and a 400 KB .dat are not, so only .txt files above a size between 300 and 400 KB
        // appear.
        File(dir, "山海行记.txt").writeBytes(ByteArray(400 * 1024))
        File(dir, "small.txt").writeBytes(ByteArray(300 * 1024))
        File(dir, "big.dat").writeBytes(ByteArray(400 * 1024))
        val page = open()
        page.findViewById<View>(R.id.tvFile).performClick()
        val selection = Robolectric.buildActivity(FileSelectionAt::class.java, shadowOf(page).nextStartedActivity).setup()
        // On the selection page, tvSubmit starts the scan, which fills the list asynchronously.
        selection.get().findViewById<View>(R.id.tvSubmit).performClick()
        val list = selection.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        server.await { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("山海行记.txt", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        // 400 * 1024 bytes is shown divided by 1024 with three decimals, giving 400.000KB.
        assertEquals("400.000KB", row.findViewById<TextView>(R.id.tvSize).text.toString())
        // Tapping the row finishes the selection page. No result is handed back by hand, yet the
        // file name reaches tvFile once that page is torn down.
        row.performClick()
        assertTrue(selection.get().isFinishing)
        selection.pause().stop().destroy()
        assertEquals("山海行记.txt", page.findViewById<TextView>(R.id.tvFile).text.toString())

        page.findViewById<EditText>(R.id.etTitle).setText("新作")
        page.findViewById<View>(R.id.tvSubmit).performClick()
        // Finishing the page marks a successful submit. The stored work then holds the title, the
        // file name and the size 409600.
        server.await { page.isFinishing }
        assertEquals("提交成功", lastToast())
        val work = works()[0].asJsonObject
        assertEquals("新作", work["title"].asString)
        assertEquals("山海行记.txt", work["file"].asString)
        // The size is sent as the file's full byte count, not the KB figure shown in the list.
        assertEquals("${400 * 1024}", work["file_size"].asString)
    }

    @Test
    fun aFilePickedInThePickerIsTaken() {
        val page = open()
        page.findViewById<View>(R.id.tvFile).performClick()
        val selection = Robolectric.buildActivity(FileSelectionAt::class.java, shadowOf(page).nextStartedActivity).setup()
        selection.get().findViewById<View>(R.id.tvFile).performClick()
        val picker = shadowOf(selection.get()).nextStartedActivityForResult.intent
        val file = File(page.cacheDir, "夜航.txt").apply { writeBytes(ByteArray(600 * 1024)) }
        // The picker's chosen paths come back as a string array list under "paths". A single 600
        // KB file is enough to finish the selection page.
        shadowOf(selection.get()).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("paths", arrayListOf(file.path)))
        assertTrue(selection.get().isFinishing)
        selection.pause().stop().destroy()
        assertEquals("夜航.txt", page.findViewById<TextView>(R.id.tvFile).text.toString())
    }

    @Test
    fun refusedSubmitShowsTheServersMessage() {
        val page = open()
        // Submitting with nothing filled in gives a toast only after waiting, so the refusal
        // arrives asynchronously. The page stays open and no work is stored.
        page.findViewById<View>(R.id.tvSubmit).performClick()
        server.await { lastToast() != null }
        assertEquals("请填写作品名称", lastToast())
        assertFalse(page.isFinishing)
        assertEquals(0, works().size())
    }
}
