/*
 * JUnit rule that resets the shared BookServer before each test and stores its url as the app's
 * API host, so requests made during the test reach it.
 */
package com.zalratec.vmnovel

import android.os.Looper
import bookserver.BookServer
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Points the app at the book server replacement, which runs once for all tests and starts each
 * test with the data file's contents.
 */
class BookServerRule : ExternalResource() {
    val server get() = shared

    override fun before() {
        shared.reset()
        PrefsManager.setApiHost(shared.url)
    }

    /** Runs the main looper until the condition holds (the server's answers arrive there); the server waits while it is read. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each round idles the main looper first, so callbacks posted by the server's answers
            // have run before the condition is checked.
            if (synchronized(shared.data) { condition() }) return
            // Gives up after 15 seconds with an IllegalStateException saying "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    companion object {
        /**
         * Built on first use and then kept, so before() only resets the server rather than
         * starting a new one.
         */
        private val shared by lazy { BookServer() }
    }
}
