/*
 * Runs phone-side mirroring against a fake TV and the native library loaded before each test. The
 * first test connects through the view model and asks the TV for mirroring over the control link.
 * It then points a ScreenSink at a loopback socket that takes the back-control connection, and
 * checks the player callbacks and the ints written for keys and touches. The other two start a
 * ScreenSource for this app's own package and for a different one, record listener calls into the
 * shared events list, and compare what the activation check reports.
 */
package com.selnolix.media.library

import android.app.Application
import android.content.ContextWrapper
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import androidx.test.core.app.ApplicationProvider
import app.remote2.DataSender
import app.remote2.ServiceHub
import com.selnolix.media.library.auth.AuthUtils
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.PacketListener
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.SmartControlViewModel
import faketv.FakeTv
import faketv.device
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Mirroring through the media library on its native stand-in (stubs/medialib). */
@RunWith(RobolectricTestRunner::class)
class MediaLibraryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Filled by the player and source listeners and compared whole, so any extra, missing or
     * reordered callback fails the test.
     */
    private val events = mutableListOf<String>()

    @Before
    fun loadNative() = System.loadLibrary("KKMediaLibrary")

    @After
    fun clearProperty() {
        // The sink test sets this port for the back-control connection, and clearing it after
        // every test keeps it out of later tests.
        System.clearProperty("yms.medialib.backControlPort")
    }

    @Test
    fun tvAcceptsMirrorThenSinkOnItsAddressReportsReadyAndSendsControlEvents() {
        val tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        val vm = SmartControlViewModel()
        vm.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        val replies = java.util.concurrent.LinkedBlockingQueue<String>()
        // Collects the payloads of packets the hub routes to this key, so the TV's reply to the
        // mirror request can be waited for.
        ServiceHub.getInstance().handlers[57943] = object : PacketListener {
            override fun onPacket(type: Int, payload: ByteArray) { replies += String(payload) }
        }
        assertTrue(DataSender.getInstance().requestMirrorToPhone(true))
        // poll returns null after five seconds without a reply, and a null fails the comparison.
        assertEquals("{\"result\":0}", replies.poll(5, java.util.concurrent.TimeUnit.SECONDS))

        // A loopback listener with a backlog of one, on a free port, takes the back-control
        // connection. The five-second timeout makes accept throw instead of blocking forever.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { tvBackControl ->
            tvBackControl.soTimeout = 5000
            System.setProperty("yms.medialib.backControlPort", tvBackControl.localPort.toString())
            val sink = ScreenSink(app)
            sink.setPlayerListener(object : PlayerListener() {
                override fun onPrepared() { events += "prepared" }
                override fun onInfo(infoCode: Int) { events += "info $infoCode" }
                override fun onVideoSizeChanged(width: Int, height: Int) { events += "size ${width}x$height" }
            })
            assertTrue(sink.init("127.0.0.1"))
            assertTrue(sink.supportBackControl)
            sink.enableBackControl(true)
            sink.start(Surface(SurfaceTexture(0)))
            // Listener callbacks are delivered through the main looper, so they only appear in
            // events after this idle.
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(listOf("prepared", "size 1920x1080", "info 7000"), events)
            assertEquals(ScreenSink.SinkState.START, sink.state)
            // DataInputStream reads each value the sink sends as a 4-byte big-endian int.
            tvBackControl.accept().use { peer ->
                val input = DataInputStream(peer.getInputStream())
                sink.sendKeyEvent(26)
                assertEquals(26, input.readInt())
                val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540f, 960f, 0)
                // The view is 1080x1920 and the video 1920x1080, so x 540 becomes 540*1920/1080 =
                // 960 and y 960 becomes 960*1080/1920 = 540.
                assertTrue(sink.sendTouchEvent(down, 1080, 1920))
                // action, buttons, then the point scaled from the 1080x1920 view to the 1920x1080 video
                assertEquals(listOf(MotionEvent.ACTION_DOWN, 0, 960, 540), List(4) { input.readInt() })
            }
            sink.stop()
            sink.release()
            // After stop and release the sink refuses touch events and returns false.
            assertFalse(sink.sendTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0), 1080, 1920))
        }
        ServiceHub.getInstance().handlers.remove(57943)
        vm.disconnect(app, true)
        // Waits until the TV sees the phone leave before closing it.
        await { !tv.isPhoneConnected }
        tv.close()
    }

    @Test
    fun sourcePassesTheActivationGateAndStartsOnTheSinksConnection() {
        val source = ScreenSource(app)
        source.setSourceListener(recorder())
        source.start()
        shadowOf(Looper.getMainLooper()).idle()
        // Starting with the app's own context passes the activation check, so the device counts as
        // activated afterwards.
        assertTrue(AuthUtils.isActivateDevice(app))

        // The sink's connection made the sender flow; stopping releases it and stops the capture.
        source.stop()
        shadowOf(Looper.getMainLooper()).idle()
        // The stop callback is the only recorded event, so start produced no error and no
        // start-capture callback.
        assertEquals(listOf("stopCapture"), events)
    }

    @Test
    fun sourceOfAnotherPackageIsRefusedActivation() {
        // Wraps the same application but reports a different package name, and activation rejects
        // it.
        val other = object : ContextWrapper(app) {
            override fun getPackageName() = "com.example.other"
        }
        val source = ScreenSource(other)
        source.setSourceListener(recorder())
        source.start()
        shadowOf(Looper.getMainLooper()).idle()

        // The error code is the only event, and no capture callback follows it.
        assertEquals(listOf("error 69894"), events)
        assertFalse(AuthUtils.isActivateDevice(app))
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds, then fails with "timed out". The
     * condition is checked before the clock, so a condition that turns true right at the deadline
     * still passes.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Builds a fresh listener on each call that writes every callback it overrides into events as
     * text.
     */
    private fun recorder() = object : SourceListener() {
        override fun onError(errorCode: Int) { events += "error $errorCode" }
        override fun onInfo(info: Int) { events += "info $info" }
        override fun onStartCapture() { events += "startCapture" }
        override fun onStopCapture() { events += "stopCapture" }
    }
}
