/*
 * Exercises the LAN link against a fake TV started before each test, with system properties
 * pointing search and the local address at loopback. One test runs discovery and checks the single
 * device found and the model the phone sends. Another connects, waits for the handshake frames and
 * capability state, sends keys and a mouse move, fetches files over the phone's HTTP server on
 * port 8087, and disconnects. The third has the TV end the link. After every test a fresh view
 * model disconnects before the TV is closed.
 */
package com.selnolix.networklibrary.api

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.remote2.DataSender
import app.remote2.ServiceHub
import business.BusinessManager
import com.selnolix.yimultiscreen.SmartControlViewModel
import faketv.FakeTv
import faketv.device
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanControlTest {
    private lateinit var tv: FakeTv

    @Before
    fun startTv() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.search.address", "127.0.0.1")
        // Search is sent to the fake TV's own search port on loopback.
        System.setProperty("yms.search.port", tv.searchPort().toString())
        System.setProperty("yms.local.ip", "127.0.0.1")
    }

    @After
    fun stopTv() {
        SmartControlViewModel().disconnect(ApplicationProvider.getApplicationContext(), true)
        tv.close()
    }

    @Test
    fun searchFindsTheTvByItsAnswer() {
        DeviceInfo.model = "Test Phone"
        val repo = ClientSearchRepository()
        repo.prepare()
        // Discovery ends in the Complete state, whose device list is read once before the
        // repository is shut down.
        await { repo.state.value is DiscoveryState.Complete }
        val found = (repo.state.value as DiscoveryState.Complete).devices
        repo.shutdown()

        // The TV answers in JSON, so the result is an SDK9 entry carrying its TCP and search
        // ports. The TV also received the phone's model as the text of a 0x3000 frame.
        assertEquals(listOf(Device.SDK9("Living Room TV", "127.0.0.1", tv.mac, "FakeTV", "FT-0001", tv.tcpPort(), tv.searchPort())), found)
        assertEquals("Test Phone", tv.awaitFrame(0x3000, 1000).text())
    }

    @Test
    fun connectsSendsKeysAndMouseServesFilesAndDisconnects() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        tv.capabilities["imageCapture"] = false
        tv.functionalKey = 600
        val vm = SmartControlViewModel()
        vm.connect(app, tv.device, true)

        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        // After connecting, the TV must receive a frame of each of these types, each within five
        // seconds.
        for (request in listOf(0x4205, 0x4203, 0x4204, 0x5000, 0x6255)) tv.awaitFrame(request, 5000)
        // The TV's capability settings reach BusinessManager: image capture off and functional key
        // 600.
        await { !BusinessManager.getInstance().supportImageCapture && BusinessManager.getInstance().functionalKey == 600 }
        // Runs the main looper on each poll so work queued there can update the two allowed flags.
        await {
            shadowOf(Looper.getMainLooper()).idle()
            BusinessManager.getInstance().imageCaptureAllowed.value == false && BusinessManager.getInstance().fileShareAllowed.value == true
        }
        await { "/connect/init" in tv.httpRequests }

        DataSender.getInstance().sendIrKey(RemoteKey.KeyCode102)
        // An IR key goes out as a 0x4101 frame whose body is the key code as a big-endian short,
        // so 102 arrives as 0, 102.
        assertArrayEquals(byteArrayOf(0, 102), tv.awaitFrame(0x4101, 5000).body)
        DataSender.getInstance().sendIrKey(RemoteKey.KeyCode115)
        assertArrayEquals(byteArrayOf(0, 115), tv.awaitFrame(0x4101, 5000).body)
        DataSender.getInstance().sendMouseMove(120f, 45f)
        // A mouse move body starts with byte 1, then x and y as big-endian shorts (120 and 45),
        // then two zero bytes.
        assertArrayEquals(byteArrayOf(1, 0, 120, 0, 45, 0, 0), tv.awaitFrame(0x4102, 5000).body)

        val file = File.createTempFile("shared", ".txt").apply { writeText("0123456789"); deleteOnExit() }
        // The phone's HTTP server on port 8087 serves the temp file by its absolute path. Range
        // 2-5 of "0123456789" covers indices 2 through 5, which is "2345".
        assertEquals("2345", String(tv.download("http://127.0.0.1:8087${file.absolutePath}", "bytes=2-5")))
        // a range past the end is served up to the last byte, and says so
        (java.net.URL("http://127.0.0.1:8087${file.absolutePath}").openConnection() as java.net.HttpURLConnection).run {
            setRequestProperty("Range", "bytes=6-99")
            // For the ten-byte file the end 99 is cut to the last index 9, so the header reads 6-9
            // of 10.
            assertEquals("bytes 6-9/10", getHeaderField("Content-Range"))
            assertEquals("6789", String(inputStream.readAllBytes()))
            disconnect()
        }
        // the app's own files stay private
        app.getSharedPreferences("device_info", 0).edit().putString("device_id", "id").commit()
        val prefs = File(app.dataDir, "shared_prefs/device_info.xml")
        // A file under the app's data directory is refused with 403 even though it exists.
        assertEquals(403, (java.net.URL("http://127.0.0.1:8087${prefs.absolutePath}").openConnection() as java.net.HttpURLConnection).responseCode)

        vm.disconnect(app, true)
        // The state is NotConnected.NoError as soon as disconnect returns, with no waiting.
        assertEquals(ConnectionState.NotConnected.NoError, SearchClient.stateFlow.value)
        await { !tv.isPhoneConnected }
        // Disconnecting also stops the phone's HTTP server.
        assertFalse(ServiceHub.getInstance().httpServer.isAlive)
    }

    @Test
    fun tvSideDisconnectTearsTheLinkDown() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Stores a last device so the test can see it cleared when the TV ends the link.
        app.getSharedPreferences("connected_device", 0).edit().putString("last_device", "{}").commit()
        SmartControlViewModel().connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        tv.awaitFrame(0x6255, 5000)

        // The TV sends a 0xE255 frame with state false to end the link from its side.
        tv.sendToPhone(0xE255, """{"state":false}""".toByteArray())

        await { SearchClient.stateFlow.value == ConnectionState.NotConnected.NoError && !tv.isPhoneConnected }
        // The stored last device is blanked to an empty string rather than removed.
        assertEquals("", app.getSharedPreferences("connected_device", 0).getString("last_device", null))
        // The hub's dispatcher no longer listens to SearchClient after the TV-side disconnect.
        assertFalse(ServiceHub.getInstance().dispatcher in SearchClient.listeners)
        ServiceHub.getInstance().httpServer.closeAll()
    }

    /**
     * Polls every 20 ms and fails with "timed out" after 10 seconds.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
