/*
 * Feeds 0x4002 status packets straight into ScreenViewModel's callback, with no connection, and
 * checks the flows afterwards. status() builds a packet of three big-endian ints (code, position,
 * duration) followed by the text bytes. The tests cover the code-to-state mapping, and that only
 * code 1 moves position and duration. They also cover text decoded twice, text kept raw when it
 * does not decode, and an 11-byte packet that changes nothing.
 */
package com.selnolix.tool.media

import com.selnolix.tool.media.ui.ScreenViewModel
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import playback.PlayState

@RunWith(RobolectricTestRunner::class)
class ScreenStatusTest {
    private val vm = ScreenViewModel()

    /**
     * Size is 12 + text.length, which matches the byte count only for ASCII text.
     */
    private fun status(code: Int, position: Int = 0, duration: Int = 0, text: String = "") =
        vm.callback.onPacket(0x4002, ByteBuffer.allocate(12 + text.length)
            .putInt(code).putInt(position).putInt(duration).put(text.toByteArray()).array())

    @Test
    fun eachCodeSetsItsStateAndOnlyPlayMovesThePosition() {
        status(1, 5000, 90000)
        assertEquals(PlayState.PLAY_STATE_PLAY, vm.playStateFlow.value)
        assertEquals(5000L to 90000L, vm.positionFlow.value to vm.durationFlow.value)
        for ((code, state) in listOf(0 to PlayState.PLAY_STATE_ERROR, 2 to PlayState.PLAY_STATE_PAUSE,
                3 to PlayState.PLAY_STATE_STOP, 4 to PlayState.PLAY_STATE_EXIT, 5 to PlayState.PLAY_STATE_EXIST)) {
            // Each of these codes carries position 7000 and duration 1, yet the later check shows
            // position and duration are still 5000 and 90000.
            status(code, 7000, 1)
            assertEquals(state, vm.playStateFlow.value)
        }
        status(9)
        // Code 9 leaves the state at EXIST, the state code 5 set just before.
        assertEquals(PlayState.PLAY_STATE_EXIST, vm.playStateFlow.value)
        assertEquals(5000L to 90000L, vm.positionFlow.value to vm.durationFlow.value)
    }

    @Test
    fun textIsDecodedTwiceOrKeptRawAndShortPacketsAreDropped() {
        // Two decodes: "%253A" becomes "%3A" and then ":", and "%2520" becomes "%20" and then a
        // space.
        status(2, text = "http%253A%252F%252Fa%2520b")
        assertEquals("http://a b", vm.playInfoFlow.value.data)
        // "%zz" is not a valid escape, so the text is kept exactly as sent.
        status(2, text = "100%zz")
        assertEquals("100%zz", vm.playInfoFlow.value.data)
        val before = vm.playInfoFlow.value
        // Eleven bytes is one short of the three ints, so the packet is dropped and playInfoFlow
        // keeps the same value.
        vm.callback.onPacket(0x4002, ByteArray(11))
        assertEquals(before, vm.playInfoFlow.value)
    }
}
