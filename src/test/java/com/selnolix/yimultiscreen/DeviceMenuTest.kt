/*
 * Checks that the device menu on MainActivity's Compose screen lists the FakeTv found on the
 * Wi-Fi, shows the network name, and connects and disconnects. Setup clears RemoteServerManager's
 * instance, starts the fake TV, sets the yms.* system properties to the loopback address and the
 * TV's search port, fakes the Wi-Fi and marks the guides seen. The test then works only through
 * Compose nodes found by text. await drains the main looper and Compose on each poll. Teardown
 * destroys the activity and disconnects before closing the TV. The companion helpers are also used
 * by UpdateDialogTest.
 */
package com.selnolix.yimultiscreen

import app.remote.RemoteServerManager
import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.remote.RemoteActivity
import faketv.FakeTv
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/** From the main screen, the device menu finds the fake TV on the Wi-Fi, connects and disconnects. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DeviceMenuTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var tv: FakeTv
    private val app get() = ApplicationProvider.getApplicationContext<YiApplication>()

    @Before
    fun tvOnTheWifi() {
        RemoteServerManager.instance = null
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.search.address", "127.0.0.1")
        System.setProperty("yms.search.port", tv.searchPort().toString())
        System.setProperty("yms.local.ip", "127.0.0.1")
        onWifi(app, "HomeWiFi")
        pastTheGuides(app)
    }

    /**
     * Assigned inside the test rather than in setup, yet teardown calls it, so every test in this
     * class must build the activity into it.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    @After
    fun leave() {
        controller.pause().stop().destroy()
        // The activity's own view model is not kept here, so a new SmartControlViewModel is used
        // for the disconnect.
        SmartControlViewModel().disconnect(app, true)
        app.searchRepo.shutdown()
        tv.close()
    }

    @Test
    fun theMenuListsTheTvWithTheWifiNameAndConnectsAndDisconnects() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.menu_connect_tv)).performClick()
        awaitText("Living Room TV")
        compose.onNodeWithText("Wi-Fi: HomeWiFi").assertExists()
        // with no TV connected, the cast-by-code card says what it opens
        compose.onNodeWithText(app.getString(R.string.common_setting_ScreenCast)).performClick()
        // With no TV connected, the cast-by-code card starts RemoteActivity, read off the
        // activity's shadow.
        assertEquals(RemoteActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)

        // More than one node can show the name, so onFirst clicks the first match.
        compose.onAllNodesWithText("Living Room TV").onFirst().performClick()
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        tv.awaitFrame(0x6255, 5000)
        awaitText(app.getString(R.string.disconnect))
        assertTrue(compose.onAllNodesWithText("Living Room TV").fetchSemanticsNodes().size >= 2)

        compose.onNodeWithText(app.getString(R.string.disconnect)).performClick()
        await { SearchClient.stateFlow.value is ConnectionState.NotConnected }
    }

    private fun awaitText(text: String) = await {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Each round drains the main looper and waits for Compose to idle before checking the
     * 10-second deadline, then sleeps 20 ms.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    companion object {
        /** The privacy sheet and the home guide count as seen, so MainActivity opens on the main screen. */
        fun pastTheGuides(app: Application) {
            // Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously, so both versions
            // are stored before the activity is built.
            app.getSharedPreferences("main_activity", 0).edit()
                .putInt("privacy_guide_version", 1).putInt("home_guide_version", 1).commit()
        }

        /** Puts the Robolectric phone on a Wi-Fi network with this name and grants the location permissions. */
        fun onWifi(app: Application, ssid: String) {
            shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            )
            val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifi.isWifiEnabled = true
            // The SSID is wrapped in quotes the way Android reports named networks; the menu is
            // expected to show it bare, as Wi-Fi: HomeWiFi.
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("\"$ssid\"") })
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // The capabilities are attached to whichever network is active now, with the Wi-Fi
            // transport added.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }
    }
}
