package com.zalratec.vmnovel.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.PrivateEvent
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.ui.activity.read.ReadAtParent
import com.zalratec.vmnovel.ui.activity.videoad.FullScreenVideoActivity
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.dialog.CommentDialog
import android.content.DialogInterface

/**
 * The app's dialogs.
 */
object DialogUtils {

    /**
     * The privacy consent: agreeing stores AGREE_PRIVATE and posts PrivateEvent, declining closes
     * the page that asked (the splash, and with it the app).
     */
    fun showPrivacyDialog(activity: Activity) {
        AlertDialog.Builder(activity).setTitle(R.string.privacy_title).setMessage(R.string.privacy_message)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_agree) { _, _ ->
                SPUtils.getInstance().put("AGREE_PRIVATE", true)
                RxBus.getDefault().post(PrivateEvent())
            }
            .setNegativeButton(R.string.privacy_decline) { _, _ -> activity.finish() }
            .show()
    }

    /** Asks whether the payment went through; if so the page opens again with the account as the server now has it. */
    fun showVipOpenSureDialog(activity: Activity) {
        AlertDialog.Builder(activity).setTitle(R.string.vip_open_sure_title).setMessage(R.string.vip_open_sure_message)
            .setPositiveButton(R.string.vip_open_sure_paid) { _, _ ->
                activity.startActivity(activity.intent)
                activity.finish()
            }
            .setNegativeButton(R.string.vip_open_sure_unpaid, null).show()
    }

    /** Recommends the VIP to the reader of the shelf; the reader closes it. */
    fun showShuJiaCommendDialog(activity: Activity) {
        AlertDialog.Builder(activity).setTitle(R.string.shujia_commend_title).setMessage(R.string.shujia_commend_message)
            .setPositiveButton(R.string.shujia_commend_ok, null).show()
    }

    /** Lets the user write a comment on the book, with the stars picked so far. */
    fun showCommentDialog(activity: Activity, bookId: Int, stars: Int) {
        CommentDialog(activity, bookId, stars).show()
    }

    /** Tells the user that the invite code was accepted. */
    fun showInviteSuccess(context: Context, code: String) {
        AlertDialog.Builder(context).setTitle("邀请成功").setMessage("邀请码 $code 已填写").setPositiveButton("确定", null).show()
    }

    /** Asks the user: "确定" runs the listener; showCancel adds "取消", which only closes. */
    fun showCommonDialog(activity: Activity, title: String, msg: String, listener: DialogInterface.OnClickListener, showCancel: Boolean) {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", listener)
        if (showCancel) builder.setNegativeButton("取消", null)
        builder.show()
    }

    /** The reader's offer of a video (ad position 19) after some chapters. */
    fun showReadVideoDialog(activity: Activity, bookId: Int, adPosition: String) {
        AlertDialog.Builder(activity).setMessage(R.string.read_video_tip)
            .setPositiveButton(R.string.read_continue) { _, _ -> FullScreenVideoActivity(activity, adPosition, bookId) }.show()
    }

    /** The ad when a chapter starts (position 103): a loaded feed ad. */
    fun showReadStartAdDialog(activity: Activity, bookId: Int) {
        val ad = AdManagerCSJ.getFeedAdView(activity, AdPostion.READ_START_DOUBLE_AD) ?: return
        AlertDialog.Builder(activity).setView(ad).setPositiveButton(R.string.read_continue, null).show()
    }

    /** At a tap while pages turn by themselves: stop that, or go on. */
    fun showAutoTurnPageDialog(activity: Activity) {
        AlertDialog.Builder(activity).setTitle(R.string.read_auto_turn)
            .setPositiveButton(R.string.read_auto_turn_stop) { _, _ -> (activity as ReadAtParent).stopAutoTurn() }
            .setNegativeButton(R.string.read_continue, null).show()
    }
}
