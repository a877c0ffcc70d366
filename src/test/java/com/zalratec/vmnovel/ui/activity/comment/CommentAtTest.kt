/*
 * Tests the comment page against the book server. It checks the score header and paging of ten
 * comments at a time, with one more on pull-up. It also checks liking and unliking a comment, both
 * on screen and in the server's data, then a failed refresh and posting through the comment
 * dialog.
 */
package com.zalratec.vmnovel.ui.activity.comment

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommentAtTest {
    @get:Rule
    val server = BookServerRule()

    private fun open(bookId: Int, name: String, level: String): CommentAt {
        // Calling CommentAt with the caller starts the page; level is the score text shown in the
        // header.
        return launch(CommentAt::class.java) { CommentAt(it, bookId, name, level) }
    }

    /**
     * The holder at that position must be bound, or the !! throws.
     */
    private fun RecyclerView.row(position: Int, id: Int) = findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)

    @Test
    fun listsTenCommentsAPagePagesOnAndLikesAndUnlikesOne() {
        val page = open(1, "剑起青云", "9.1")
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Row 0 holds no comment, since a posted comment lands at row 1, so the 11 items include
        // the first page's ten comments.
        server.await { list.adapter!!.itemCount == 11 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("9.1", page.findViewById<TextView>(R.id.tvScore).text)
        // A 9.1 score shows as about 4.5 stars on the bar.
        assertEquals(4.5f, page.findViewById<RatingBar>(R.id.rbBook).rating, 0.1f)
        assertEquals("11人参与了评分", page.findViewById<TextView>(R.id.tvNum).text)
        assertEquals("推荐给朋友了", (list.row(1, R.id.tvComment) as TextView).text)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoLoadMore()
        server.await { !refresh.isLoading }
        // The second page adds the eleventh comment.
        assertEquals(12, list.adapter!!.itemCount)

        val likes = { (list.row(1, R.id.tvPraiseNum) as TextView).text.toString() }
        // Row 1's comment is comments[10] in the server's data, and its stored likes must follow
        // the screen.
        val stored = { server.server.data.getAsJsonArray("comments")[10].asJsonObject["likes"].asInt }
        // The first tap raises the count to 3 and the second lowers it to 2, and each change is
        // saved on the server.
        list.row(1, R.id.viewClick).performClick()
        server.await { likes() == "3" }
        assertEquals(3, stored())
        list.row(1, R.id.viewClick).performClick()
        server.await { likes() == "2" }
        assertEquals(2, stored())
    }

    @Test
    fun aRefreshAnsweredWithAFailureStops() {
        val page = open(1, "剑起青云", "9.1")
        server.await { page.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount == 11 }
        // Requests now go to a path under the server's url that the test expects to answer with a
        // failure; the test passes once refreshing ends within await's time.
        PrefsManager.setApiHost(server.server.url + "x/")
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoRefresh()
        server.await { !refresh.isRefreshing }
    }

    @Test
    fun aPostedCommentComesFirst() {
        val page = open(2, "长安夜雨", "8.7")
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        server.await { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("客服MM:谢谢支持", (list.row(1, R.id.tvReply) as TextView).text)
        // The stars chosen on the page carry over into the dialog.
        page.findViewById<RatingBar>(R.id.rbComment).rating = 4f
        page.findViewById<View>(R.id.tvCommit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(4f, dialog.findViewById<RatingBar>(R.id.rbStars).rating)
        dialog.findViewById<EditText>(R.id.etComment).setText("写得真好")
        dialog.findViewById<View>(R.id.tvSend).performClick()
        // Waits for the dialog to close and for the new comment to be bound at row 1.
        server.await { !dialog.isShowing && list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvComment)?.text == "写得真好" }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(4f, (list.row(1, R.id.ratingBar) as RatingBar).rating)
        // The server keeps the new comment last, while the page shows it first.
        assertEquals("写得真好", server.server.data.getAsJsonArray("comments").last().asJsonObject["content"].asString)
    }
}
