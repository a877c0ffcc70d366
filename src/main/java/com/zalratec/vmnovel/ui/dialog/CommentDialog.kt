/*
 * A dialog that posts a comment with a star rating, shown at the given stars to begin with. Send
 * posts the text and score for the book. On a success code with a comment in the answer, it sends
 * a CommentEvent on RxBus and closes. Otherwise it shows the server's message or the failure
 * reason and stays open.
 */
package com.zalratec.vmnovel.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.CommentEvent
import com.zalratec.vmnovel.data.entity.CommentPostResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils

/**
 * Writes a comment on a book with its stars (the server keeps the score out of 10). The posted
 * comment goes out on the bus as a CommentEvent.
 */
class CommentDialog(activity: Activity, private val bookId: Int, private val stars: Int) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before the content is set, which is why it precedes super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_comment)
        val ratingBar = findViewById<RatingBar>(R.id.rbStars)
        ratingBar.rating = stars.toFloat()
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            val content = findViewById<EditText>(R.id.etComment).text.toString()
            // The score is whole stars times 2: a rating of 4.5 truncates to 4 and is sent as 8.
            BookApi.getInstance().addComment(bookId, ratingBar.rating.toInt() * 2, content).subscribe(object : SimpleEasySubscriber<CommentPostResp>() {
                override fun onSuccess(t: CommentPostResp) {
                    val comment = t.result
                    // A success code without a comment counts as a failure: the message is shown
                    // and the dialog stays open.
                    if (FunUtils.isSuccess(t.code) && comment != null) {
                        RxBus.getDefault().post(CommentEvent(comment))
                        dismiss()
                    } else {
                        ToastUtils.showSingleToast(t.message)
                    }
                }

                // Network or parse failures show their reason and keep the typed text for another
                // try.
                override fun onFail(reason: String) {
                    ToastUtils.showSingleToast(reason)
                }

                override fun getClassType() = CommentPostResp::class.java
            })
        }
    }
}
