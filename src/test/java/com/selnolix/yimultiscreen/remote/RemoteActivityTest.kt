/*
 * Drives RemoteActivity's code entry against an in-process YmsCloud and a FakeCloudTv registered
 * on it. The TV's start returns the code that a user would type. @Before points the HTTP host and
 * MQTT broker properties at the cloud and resets the shared RemoteServerManager.instance. @After
 * closes the TV and the cloud. enter types a code into the Compose text field and presses Connect,
 * and await polls a condition for up to ten seconds while idling the main looper. The first test
 * covers a wrong code, the right code, and a disconnect from MainActivity's device menu. The
 * second covers a cloud TV that is also on the LAN.
 */
package com.selnolix.yimultiscreen.remote

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.remote.RemoteServerManager
import cloud.FakeCloudTv
import cloud.YmsCloud
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RemoteActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var cloud: YmsCloud
    private lateinit var tv: FakeCloudTv
    private var code = -1

    @Before
    fun startCloudAndTv() {
        cloud = YmsCloud()
        System.setProperty("yms.http.host", cloud.httpHost())
        System.setProperty("yms.mqtt.broker", cloud.brokerUri())
        tv = FakeCloudTv(cloud, "TV-SERIAL-0002", "Bedroom TV", DisplaySupportVO())
        code = tv.start()
        RemoteServerManager.instance = null
    }

    @After
    fun stop() {
        tv.close()
        cloud.close()
        // The flags the phone posted last are delivered, so the next test's posts are not held back.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTvsCodeConnectsThroughTheCloudAndAWrongOneSaysSo() {
        val activity = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        // Any code other than the real one will do. 11111111 is used unless it happens to be the
        // real code, in which case 22222222 is used.
        val wrong = if (code == 11111111) 22222222 else 11111111
        enter(wrong)
        // A wrong code only shows the failure toast, and the activity stays open for another try.
        await { ShadowToast.getTextOfLatestToast() == activity.getString(com.selnolix.yimultiscreen.R.string.remote_connect_failed) }
        assertTrue(!activity.isFinishing)

        // Clears the field so that the right code is not added to the digits already typed.
        compose.onNode(hasSetTextAction()).performTextClearance()
        enter(code)
        await { activity.isFinishing }
        // Once connected, the cloud lists exactly one controller for the code: the phone's
        // controllerDeviceId.
        assertEquals(setOf(app.remote.AppConstants.controllerDeviceId), cloud.controllersOf(code))
        await { RemoteServerManager.getInstance().connectedState.value == true }

        // the device menu shows the cloud TV; its Disconnect ends the cloud link
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<com.selnolix.yimultiscreen.YiApplication>()
        // MainActivity is built only after the onWifi and pastTheGuides helpers have run and the
        // search address is on loopback, so its device menu can list the cloud TV.
        com.selnolix.yimultiscreen.DeviceMenuTest.onWifi(app, "HomeWiFi")
        System.setProperty("yms.search.address", "127.0.0.1")
        com.selnolix.yimultiscreen.DeviceMenuTest.pastTheGuides(app)
        val main = Robolectric.buildActivity(com.selnolix.yimultiscreen.MainActivity::class.java).setup()
        compose.onNodeWithText("Bedroom TV").performClick()
        val disconnect = activity.getString(com.selnolix.yimultiscreen.R.string.disconnect)
        await { compose.onAllNodesWithText(disconnect).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(disconnect).performClick()
        // Disconnect has to do both things: drop the phone from the cloud's controllers and turn
        // connectedState false.
        await { cloud.controllersOf(code).isEmpty() && RemoteServerManager.getInstance().connectedState.value == false }
        await { compose.onAllNodesWithText("Bedroom TV").fetchSemanticsNodes().isEmpty() }
        // This test built MainActivity and started the search itself, so it tears both down here,
        // since @After does not.
        main.pause().stop().destroy()
        app.searchRepo.shutdown()
    }

    @Test
    fun aDisplayThatIsTheLanTvSwitchesToTheLanLink() {
        // The LAN fake TV has the same name as the cloud TV created below. The search properties
        // send the phone's discovery to its search port on loopback.
        val lanTv = faketv.FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.search.address", "127.0.0.1")
        System.setProperty("yms.search.port", lanTv.searchPort().toString())
        System.setProperty("yms.local.ip", "127.0.0.1")
        // "FT-0001" is also the serial the FakeTv.device extension reports for a LAN fake TV, so
        // the cloud display and the LAN device share a serial.
        val sameTv = FakeCloudTv(cloud, "FT-0001", "Living Room TV", DisplaySupportVO())
        val sameCode = sameTv.start()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<com.selnolix.yimultiscreen.YiApplication>()
        app.searchRepo.prepare()
        // Waits for discovery to complete, so the LAN TV is already known before the code is
        // entered.
        await { app.searchRepo.state.value is com.selnolix.networklibrary.api.DiscoveryState.Complete }

        // Counted down by onDisplayDisconnected. The callback is added before connecting so it
        // cannot miss the end of the cloud link.
        val cloudLinkEnded = java.util.concurrent.CountDownLatch(1)
        RemoteServerManager.getInstance().addCallback(object : app.remote.DefaultControllerCallback() {
            override fun onDisplayDisconnected(display: com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO?) = cloudLinkEnded.countDown()
        })
        try {
            val activity = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            enter(sameCode)

            await { activity.isFinishing && SearchClient.stateFlow.value is ConnectionState.Connected }
            // The LAN TV must receive a frame of type 0x6255. After that, the cloud side must
            // release the code, fire the callback within ten seconds, and show the session-closed
            // toast.
            lanTv.awaitFrame(0x6255, 5000)
            await { cloud.controllersOf(sameCode).isEmpty() }
            assertTrue(cloudLinkEnded.await(10, java.util.concurrent.TimeUnit.SECONDS))
            await { ShadowToast.getTextOfLatestToast() == activity.getString(com.selnolix.yimultiscreen.R.string.remote_session_closed) }
        } finally {
            // This cleanup runs even when an assertion fails. It disconnects the LAN link, stops
            // the search, and closes both TVs so that none of them outlives the test.
            com.selnolix.yimultiscreen.SmartControlViewModel().disconnect(app, true)
            app.searchRepo.shutdown()
            sameTv.close()
            lanTv.close()
        }
    }

    private fun enter(code: Int) {
        compose.onNode(hasSetTextAction()).performTextInput(code.toString())
        compose.onNodeWithText("Connect").performClick()
    }

    /**
     * The condition is checked first, and only then is the main looper idled and the deadline
     * asserted. The 20 ms sleep gives the cloud and TV threads time to make progress.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
