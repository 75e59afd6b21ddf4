/*
 * Exercises MainActivity's main screen with the guides already marked seen. It covers the mirror
 * card and the remote controller against a connected FakeTv, a tool button with no TV, the
 * no-Wi-Fi menu page, and the account icon. Setup starts the fake TV and the activity. Only tests
 * that call connect() link the view model to the TV, waiting for the search client and the TV's
 * 0x6255 frame. Controls are found by text or content description and checked through started
 * activities, view model state, or the frames the TV received. idle drains both the main looper
 * and Compose, and await repeats it until its condition holds or 10 seconds pass.
 */
package com.selnolix.yimultiscreen

import org.junit.Assert.assertArrayEquals
import app.remote.RemoteServerManager
import android.content.ComponentName
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.image.capture.ScreenShotActivity
import com.selnolix.tool.screen.share.ScreenShareActivity
import com.selnolix.yimultiscreen.hilt.WifiStateProvider
import com.selnolix.yimultiscreen.person.page.MyPageActivity
import faketv.FakeTv
import faketv.device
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

/** From the main screen, the cast page against the fake TV, the tool buttons without a TV, the no-Wi-Fi page, the account icon. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var tv: FakeTv
    private lateinit var activity: MainActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
    private val app get() = ApplicationProvider.getApplicationContext<YiApplication>()

    @Before
    fun openMainScreen() {
        RemoteServerManager.instance = null
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.local.ip", "127.0.0.1")
        // All three guide versions are set to 1 and committed before the activity is built, so it
        // opens straight on the main screen.
        app.getSharedPreferences("main_activity", 0).edit().putInt("privacy_guide_version", 1)
            .putInt("home_guide_version", 1).putInt("controller_guide_version", 1).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun leave() {
        activity.viewModel.disconnect(app, true)
        controller.pause().stop().destroy()
        tv.close()
    }

    private fun connect() {
        activity.viewModel.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        tv.awaitFrame(0x6255, 5000)
        Thread.sleep(200)
        idle()
    }

    @Test
    fun theControllerEntryOpensTheRemotePanelAndMouseAndTheCastCardMirrorsToTheTv() {
        connect()
        compose.onNodeWithText(app.getString(R.string.mirror_to)).performClick()
        val mirror = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(app, ScreenShareActivity::class.java), mirror.component)
        assertEquals("local", mirror.getStringExtra("protocol"))

        compose.onNodeWithContentDescription("remote controller entry").performClick()
        idle()
        // Frames recorded while the remote panel opened are dropped, so the frames awaited next
        // follow the button presses.
        tv.received.clear()
        compose.onAllNodesWithContentDescription("Functional Button")[0].performClick()
        // The body is 471 as two big-endian bytes. 471 shr 8 is 1, and 471.toByte() keeps the low
        // 8 bits, 215, which a signed Byte holds as -41.
        assertArrayEquals(byteArrayOf((471 shr 8).toByte(), 471.toByte()), tv.awaitFrame(0x4101, 5000).body)

        compose.onAllNodesWithContentDescription("navigation button")[1].performClick()
        idle()
        compose.onAllNodesWithContentDescription("")[0].performTouchInput { click(center) }
        // The tap on the first node with an empty content description must produce two 0x4102
        // frames, awaited in order. Each is seven bytes, the first starting with 4 and the second
        // with 3.
        assertArrayEquals(byteArrayOf(4, 0, 0, 0, 0, 0, 0), tv.awaitFrame(0x4102, 5000).body)
        assertArrayEquals(byteArrayOf(3, 0, 0, 0, 0, 0, 0), tv.awaitFrame(0x4102, 5000).body)
    }

    @Test
    fun aToolButtonWithoutATvOpensTheDeviceMenu() {
        compose.onNodeWithContentDescription(app.getString(R.string.clip_screen)).performClick()
        idle()
        assertEquals(NavTarget.NavTargetMain, activity.viewModel.stateFlow.value)
    }

    @Test
    fun withoutWifiTheMenuShowsTheNoWifiPageAndItsSettingsLink() {
        // The Wi-Fi state is pushed straight into the provider's flow, so no system network state
        // is faked for this test.
        activity.viewModel.connProvider.wifiStateFlow.value = WifiStateProvider.WifiState.NoWifi
        compose.onNodeWithText(app.getString(R.string.menu_connect_tv)).performClick()
        idle()
        compose.onNodeWithText(app.getString(R.string.no_wifi)).assertExists()
        compose.onNodeWithText(app.getString(R.string.set_net)).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun theAccountIconOpensMyPage() {
        // The account icon is the top-right image of the tab bar.
        val icon = compose.onAllNodesWithContentDescription("").fetchSemanticsNodes()
            .filter { it.boundsInRoot.top < 200f }.maxBy { it.boundsInRoot.left }
        compose.onRoot().performTouchInput { click(icon.boundsInRoot.center) }
        assertEquals(ComponentName(app, MyPageActivity::class.java), shadowOf(activity).nextStartedActivity.component)
    }

    /**
     * Runs the due main-looper tasks first, then waits for Compose to settle, so work posted from
     * either side shows up before the next check.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
