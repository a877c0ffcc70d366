/*
 * Builds its rows in code as TextViews in a vertical LinearLayout. The speed and voice rows write
 * their choice to SPUtils at once and relabel themselves. The timer and stop rows only report to
 * the listener and then close. Every close, whichever row caused it, also reaches onDismiss, after
 * the row's own callback.
 */
package com.zalratec.vmnovel.activity.read.readmore

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.utils.BDSpeakUtil

/**
 * The reader's speech dialog: the speed and the voice (SP "speakSpeed", "speakVoice", which
 * BDSpeakUtil speaks with), a sleep timer (leftSpeakingTime: its seconds left) and stopping speech.
 * The listener hears each choice and the dialog's close.
 */
class SpeakDg(activity: Activity, leftSpeakingTime: Int) : Dialog(activity) {
    interface OnEventListener {
        fun onChangeSpeed()
        fun onTiming(minutes: Int)
        fun onStopSpeak()
        fun onChangeVoice()
        fun onDismiss()
    }

    private var listener: OnEventListener? = null
    private val sp = SPUtils.getInstance()

    init {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        fun item(text: String, click: (TextView.() -> Unit)?) = list.addView(TextView(activity).apply {
            this.text = text
            setPadding(0, 24, 0, 24)
            click?.let { setOnClickListener { it() } }
        })
        // Steps the stored speed index and wraps: with n speeds, index n-1 goes back to 0.
        item(speed()) { sp.put("speakSpeed", (sp.getInt("speakSpeed", 0) + 1) % BDSpeakUtil.SPEEDS.size); text = speed(); listener?.onChangeSpeed() }
        // 1 - x flips between 0 and 1, so two taps bring back the standard voice.
        item(voice()) { sp.put("speakVoice", 1 - sp.getInt("speakVoice", 0)); text = voice(); listener?.onChangeVoice() }
        // Rounds the seconds left up to whole minutes: 61 gives 2, 60 gives 1, and 0 or less shows
        // the timer as off. Passing null as the click leaves the row a plain label.
        item(if (leftSpeakingTime > 0) "定时：${(leftSpeakingTime + 59) / 60}分钟后停止" else "定时：未开启", null)
        for (minutes in intArrayOf(15, 30, 60)) item("${minutes}分钟") { listener?.onTiming(minutes); dismiss() }
        item("停止朗读") { listener?.onStopSpeak(); dismiss() }
        setContentView(list)
        setOnDismissListener { listener?.onDismiss() }
    }

    /**
     * The modulo keeps a stored index that is too large inside SPEEDS.
     */
    private fun speed() = "语速：${BDSpeakUtil.SPEEDS[sp.getInt("speakSpeed", 0) % BDSpeakUtil.SPEEDS.size]}倍"

    private fun voice() = if (sp.getInt("speakVoice", 0) == 1) "音色：低沉" else "音色：标准"

    fun setListener(listener: OnEventListener) {
        this.listener = listener
    }
}
