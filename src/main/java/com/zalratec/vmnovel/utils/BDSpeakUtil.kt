package com.zalratec.vmnovel.utils

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.XsApp

/**
 * The device's speech (Android's TextToSpeech), made anew when a reader starts reading; it speaks
 * at the speed and in the voice chosen in the speech dialog (SP "speakSpeed", "speakVoice").
 */
object BDSpeakUtil {
    val SPEEDS = floatArrayOf(1f, 1.5f, 2f, 0.75f)
    var tts: TextToSpeech? = null

    fun init() {
        tts?.shutdown()
        tts = TextToSpeech(XsApp.getInstance()) {}
    }

    /** Speaks the text in place of anything still being spoken; ERROR while the engine is not ready. */
    fun speak(text: String, id: String, listener: UtteranceProgressListener): Int {
        val tts = tts ?: return TextToSpeech.ERROR
        tts.setOnUtteranceProgressListener(listener)
        tts.setSpeechRate(SPEEDS[SPUtils.getInstance().getInt("speakSpeed", 0) % SPEEDS.size])
        tts.setPitch(if (SPUtils.getInstance().getInt("speakVoice", 0) == 1) 0.7f else 1f)
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
    }

    fun stop() {
        tts?.stop()
    }
}
