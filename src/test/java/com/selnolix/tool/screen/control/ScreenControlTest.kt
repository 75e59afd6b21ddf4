/*
 * Exercises local mirroring of the TV to the phone, against a fake TV reached through
 * SmartControlViewModel and a loopback server socket opened for the media library's back-control
 * port. Tests open ScreenControlActivity with protocol local and read the frames the TV receives:
 * a state frame on open and on exit, touch frames and key frames. Opened screens are kept in a
 * list, so teardown can destroy any still alive before disconnecting, closing the TV and the
 * socket, and clearing the port property. The video surface has to be created by hand before the
 * sink reports the stream as ready.
 */
package com.selnolix.tool.screen.control

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import androidx.test.core.app.ApplicationProvider
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.media.library.ScreenSink
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.SmartControlViewModel
import faketv.FakeTv
import faketv.device
import helper.CoroutineHelper
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Mirroring the TV to the phone (local) against the fake TV and the media library's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreenControlTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var tv: FakeTv
    private lateinit var backControl: ServerSocket
    private val vm = SmartControlViewModel()
    /**
     * Every screen that open creates, so teardown can reach those a test leaves running.
     */
    private val screens = mutableListOf<ActivityController<ScreenControlActivity>>()

    @Before
    fun connect() {
        System.loadLibrary("KKMediaLibrary")
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        // Port 0 takes a free loopback port with a backlog of one; the chosen port goes into the
        // property below.
        backControl = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        System.setProperty("yms.medialib.backControlPort", backControl.localPort.toString())
        vm.connect(app, tv.device, true)
        // The connection counts as ready only once SearchClient's state flow turns Connected.
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
    }

    @After
    fun close() {
        // Only screens that are not already destroyed are driven down, since a test may destroy
        // its own.
        screens.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        vm.disconnect(app, true)
        tv.close()
        backControl.close()
        System.clearProperty("yms.medialib.backControlPort")
    }

    @Test
    fun mirrorsTheTvForwardsTouchesAndKeysAndExitStopsIt() {
        val screen = open()
        // Opening sends frame type 0x6257 with state true; exit later sends the same type with
        // state false.
        assertEquals("{\"state\":true}", tv.awaitFrame(0x6257, 5000).text())
        val activity = screen.get()
        // surfaceAppears only reaches callbacks already on the holder, so it runs after the sink
        // exists.
        await { CoroutineHelper.screenSink != null }
        surfaceAppears(activity)
        await { idle(); activity.streamReady }
        assertEquals(ScreenSink.SinkState.START, CoroutineHelper.screenSink!!.state)
        // The TV's 1920x1080 stream turns the screen to landscape.
        await { idle(); activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }

        // The first touch only opens the key menu; the next one reaches the TV mapped to 1920x1080.
        val video = activity.mSurfaceView
        // The view is laid out at 960x540, half of 1920x1080 in each direction.
        video.layout(0, 0, 960, 540)
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 480f, 270f, 0))
        // The second touch at (480, 135) scales by 2 on each axis to (960, 270), which follows a
        // leading 1 in the frame's three shorts.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 480f, 135f, 0))
        val touch = ByteBuffer.wrap(tv.awaitFrame(0x4103, 5000).body)
        // ByteBuffer reads the shorts big-endian by default.
        assertEquals(listOf(1, 960, 270), List(3) { touch.short.toInt() })

        val keys = mapOf(activity.binding.screenControlButtonBack to 158, activity.binding.screenControlButtonHome to 102,
            activity.binding.screenControlButtonMenu to 139, activity.binding.screenControlButtonCustom to 598,
            activity.binding.screenControlButtonMinusVolume to 114, activity.binding.screenControlButtonPlusVolume to 115)
        // Each button click must produce a 0x4101 frame whose first short is that button's code.
        for ((button, code) in keys) {
            button.root.performClick()
            assertEquals(code, ByteBuffer.wrap(tv.awaitFrame(0x4101, 5000).body).short.toInt())
        }

        activity.binding.screenControlButtonExit.root.performClick()
        assertTrue(activity.isFinishing)
        // Destroying the screen is what sends the stop frame and clears the sink.
        screen.pause().stop().destroy()
        assertEquals("{\"state\":false}", tv.awaitFrame(0x6257, 5000).text())
        assertEquals(null, CoroutineHelper.screenSink)
    }

    @Test
    fun aRefusalFromTheTvShowsTheFailDialog() {
        // A result of -1 makes the fake TV refuse the mirror request.
        tv.mirrorResult = -1
        val activity = open().get()
        tv.awaitFrame(0x6257, 5000)
        await { idle(); activity.supportFragmentManager.findFragmentByTag("LandscapeFailDialog") != null }
        assertEquals(null, CoroutineHelper.screenSink)
    }

    @Test
    fun aDisconnectShowsTheFailDialog() {
        val activity = open().get()
        tv.awaitFrame(0x6257, 5000)
        // Dropping the connection after the request must also raise the fail dialog.
        vm.disconnect(app, true)
        await { idle(); activity.supportFragmentManager.findFragmentByTag("LandscapeFailDialog") is LandscapeFailDialog }
    }

    private fun open(): ActivityController<ScreenControlActivity> =
        Robolectric.buildActivity(ScreenControlActivity::class.java,
            Intent(app, ScreenControlActivity::class.java).putExtra("protocol", "local")).setup().also { screens += it }

    /** The system creates the video's surface (Robolectric's holder has none), as the sink waits for. */
    private fun surfaceAppears(activity: ScreenControlActivity) {
        val fake = shadowOf(activity.mSurfaceView).fakeSurfaceHolder
        // Delegates everything to the fake holder except getSurface, which hands out a new Surface
        // on a SurfaceTexture.
        val holder = object : SurfaceHolder by fake {
            override fun getSurface() = Surface(SurfaceTexture(0))
        }
        // Iterates a copy, so the loop does not see changes that a callback makes to the list.
        fake.callbacks.toList().forEach { it.surfaceCreated(holder) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms; after ten seconds, assertTrue fails with "timed out".
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
