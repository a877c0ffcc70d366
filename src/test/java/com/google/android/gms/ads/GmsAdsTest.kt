/*
 * Runs under Robolectric and checks two ad classes in this package: how AdError's JSON nests its
 * cause, and the defaults that VideoOptions.Builder applies.
 */
package com.google.android.gms.ads

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GmsAdsTest {
    @Test
    fun adErrorWritesItsCauseChainAsJson() {
        val error = AdError(3, "No fill", "ads", AdError(0, "Timeout", "net"))
        val json = error.toJson()
        assertEquals(3, json.getInt("Code"))
        assertEquals("Timeout", json.getJSONObject("Cause").getString("Message"))
        // The inner error has no cause, and reading that null JSON value as a string gives "null".
        assertEquals("null", json.getJSONObject("Cause").getString("Cause"))
    }

    @Test
    fun videoOptionsBuilderStartsMutedUnlessTold() {
        val options = VideoOptions.Builder().setCustomControlsRequested(true).build()
        // Only custom controls were set, so startMuted being true comes from the builder's
        // default.
        assertTrue(options.startMuted)
        assertTrue(options.customControlsRequested)
        assertFalse(options.clickToExpandRequested)
        assertFalse(VideoOptions.Builder().setStartMuted(false).build().startMuted)
    }
}
