/*
 * Checks that the smart controller panel's touches reach a FakeTv as frames. @Before starts the TV
 * on loopback and connects SmartControlViewModel to it. It then polls SearchClient.stateFlow for
 * up to ten seconds until the state is Connected, and waits for the TV to receive a 0x6255 frame.
 * Only then is SmartControllerPanel hosted, already visible, in a ComponentActivity. The tests
 * find nodes by content description and read each frame back with awaitFrame by its type. @After
 * destroys the activity before it disconnects the model and closes the TV.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.SmartControlViewModel
import faketv.FakeTv
import faketv.device
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SmartControllerPanelTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var tv: FakeTv
    private lateinit var model: SmartControlViewModel
    private lateinit var activity: org.robolectric.android.controller.ActivityController<ComponentActivity>

    @Before
    fun connectAndShowPanel() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.local.ip", "127.0.0.1")
        model = SmartControlViewModel()
        val app = ApplicationProvider.getApplicationContext<Application>()
        model.connect(app, tv.device, true)
        // This loop polls the connection state directly and does not idle the main looper. It
        // fails after ten seconds.
        val end = System.currentTimeMillis() + 10_000
        while (SearchClient.stateFlow.value !is ConnectionState.Connected) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        tv.awaitFrame(0x6255, 5000)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            SmartControllerPanel(model = model, visibleState = MutableTransitionState(true))
        }
    }

    @After
    fun disconnect() {
        activity.pause().stop().destroy()
        model.disconnect(ApplicationProvider.getApplicationContext(), true)
        tv.close()
    }

    @Test
    fun padAndFunctionalKeysReachTheTvAsKeyCodes() {
        // The pad is the first node whose content description is empty.
        val pad = compose.onAllNodesWithContentDescription("")[0]
        // Holding the pad near its bottom (85% of its height) while the Compose clock advances
        // 1000 ms must yield at least three identical 0x4101 frames.
        pad.performTouchInput { down(Offset(width * 0.5f, height * 0.85f)) }
        compose.mainClock.advanceTimeBy(1000)
        repeat(3) { assertArrayEquals(byteArrayOf(0, 108), tv.awaitFrame(0x4101, 5000).body) }
        pad.performTouchInput { up() }
        compose.waitForIdle()
        // Clears the received frames so that leftover repeats from the hold are not read as the
        // functional keys' frames.
        tv.received.clear()

        val keys = compose.onAllNodesWithContentDescription("Functional Button")
        // The codes are listed in the order of the "Functional Button" nodes. -1 marks the key
        // whose frame carries 598.
        val codes = listOf(471, 139, 102, 158, -1, 114, 115)
        codes.forEachIndexed { i, code ->
            keys[i].performClick()
            val body = tv.awaitFrame(0x4101, 5000).body
            val expected = if (code == -1) 598 else code
            // The body is the code in two bytes, high byte first. For example, 471 is 0x01D7,
            // which gives bytes 1 and 0xD7 (-41 as a signed byte), and 102 gives 0 and 102.
            assertArrayEquals(byteArrayOf((expected shr 8).toByte(), expected.toByte()), body)
        }
    }

    @Test
    fun mousePadPressesAndReleases() {
        // The second navigation button switches the panel to the mouse pad.
        compose.onAllNodesWithContentDescription("navigation button")[1].performClick()
        compose.waitForIdle()
        compose.onAllNodesWithContentDescription("")[0].performTouchInput { click(center) }
        // One click gives two 0x4102 frames: the first begins with 4 and the second with 3, and
        // the remaining six bytes are zero.
        assertArrayEquals(byteArrayOf(4, 0, 0, 0, 0, 0, 0), tv.awaitFrame(0x4102, 5000).body)
        assertArrayEquals(byteArrayOf(3, 0, 0, 0, 0, 0, 0), tv.awaitFrame(0x4102, 5000).body)
    }
}
