/*
 * Drives ScreenActivity as it casts local media to a started FakeTv, reading the frames the TV
 * received by command number. DataSender requests make the TV send status. The ScreenViewModel
 * checked is taken from the app's generated AppComponent provider, and its flows are expected to
 * follow what the screen does. The photo test covers the 0x4000 play frame, status updates, a
 * remote seek and stopping the cast; the video test covers the 0x4003 frame, the control's time
 * text and a recast after the TV exits. awaitFrameIdling removes each frame it returns, so a later
 * wait for the same command needs a new frame.
 */
package com.selnolix.tool.media

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.remote2.DataSender
import app.remote2.ServiceHub
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.ui.ScreenActivity
import com.selnolix.tool.media.ui.ScreenImageFragment
import com.selnolix.tool.media.ui.ScreenVideoFragment
import com.selnolix.tool.media.ui.ScreenViewModel
import com.selnolix.yimultiscreen.SmartControlViewModel
import faketv.FakeTv
import faketv.device
import faketv.await
import java.nio.ByteBuffer
import model.MediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import com.selnolix.yimultiscreen.AppComponent
import com.selnolix.yimultiscreen.YiApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import playback.PlayState

@RunWith(RobolectricTestRunner::class)
class MediaScreenTest {
    private lateinit var tv: FakeTv
    private lateinit var app: YiApplication
    private val control = SmartControlViewModel()

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.local.ip", "127.0.0.1")
        app = ApplicationProvider.getApplicationContext()
        control.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
    }

    @After
    fun disconnect() {
        control.disconnect(app, true)
        tv.close()
    }

    @Test
    fun castsTheShownPhotoAndFollowsTheTvsPlayer() {
        val photo = MediaInfo(id = 11, name = "a.jpg", path = "/sdcard/DCIM/a.jpg", type = MediaType.IMAGE,
            uri = Uri.parse("content://media/external/images/media/11"))
        val intent = Intent(app, ScreenActivity::class.java)
            .putExtra("screenPhoto", arrayListOf(photo)).putExtra("screenType", 0)
        val activity = Robolectric.buildActivity(ScreenActivity::class.java, intent).setup().get()
        // The view model comes from the app component after the activity is built, and the
        // assertions below expect it to be the instance the screen drives.
        val vm = (app.generatedComponent() as AppComponent).screenHelperProvider.get()

        // the pager shows the photo; opening the screen casts it
        await { activity.supportFragmentManager.fragments.any { it is ScreenImageFragment } }
        assertTrue(vm.screenStateFlow.value)
        val play = tv.awaitFrameIdling(0x4000)
        // The first 40 bytes of the body are skipped. The rest is the url: loopback address, port
        // 8087, the file path and an "&MP" suffix.
        assertEquals("http://127.0.0.1:8087/sdcard/DCIM/a.jpg&MP", String(play, 40, play.size - 40))

        // the TV's status 0x4002 reaches the view model: playing at 12 s, then paused (the TV's first
        // status can come before the screen registers its listener: ask for one once it has)
        await { ServiceHub.getInstance().handlers.containsKey(16386) }
        // playResume makes the TV answer with a fresh status now that a listener is registered.
        DataSender.getInstance().playResume()
        await { vm.playStateFlow.value == PlayState.PLAY_STATE_PLAY }
        tv.playPosition = 12000
        DataSender.getInstance().playResume()
        await { vm.positionFlow.value == 12000L }
        // The test never set playDuration here, so 60000 is the duration FakeTv reports by itself.
        assertEquals(60000L, vm.durationFlow.value)
        DataSender.getInstance().playPause()
        await { vm.playStateFlow.value == PlayState.PLAY_STATE_PAUSE }
        // Pausing keeps the last position instead of resetting it.
        assertEquals(12000L, vm.positionFlow.value)

        // a remote seek: 8 bytes, the position after the header
        ScreenViewModel.seek(30000)
        // ByteBuffer reads big-endian by default, so the first four bytes of the 0x4005 body hold
        // 30000.
        assertEquals(30000, ByteBuffer.wrap(tv.awaitFrameIdling(0x4005)).int)
        await { vm.positionFlow.value == 30000L }

        // the screen button stops casting: the TV is told, the status listener goes
        activity.binding.llScreen.performClick()
        tv.awaitFrameIdling(0x4008)
        // Once the stop frame has arrived, the cast flag is already false.
        assertFalse(vm.screenStateFlow.value)
        assertFalse(ServiceHub.getInstance().handlers.containsKey(0x4002))
        // The button text returns to its idle label.
        assertEquals("Start casting", activity.binding.tvScreen.text.toString())
    }

    @Test
    fun castsAVideoFromThePositionChosenOnThePhone() {
        // The view model is taken before the activity exists, so its flows must already reflect
        // the activity built next.
        val vm = (app.generatedComponent() as AppComponent).screenHelperProvider.get()
        val video = MediaInfo(id = 21, name = "v.mp4", path = "/sdcard/Movies/v.mp4", type = MediaType.VIDEO,
            uri = Uri.parse("content://media/external/video/media/21"))
        val intent = Intent(app, ScreenActivity::class.java)
            .putExtra("screenPhoto", arrayListOf(video)).putExtra("screenType", 1)
        val screen = Robolectric.buildActivity(ScreenActivity::class.java, intent).setup()
        // the video page starts casting from the local player's position (0 here)
        var frame = ByteBuffer.wrap(tv.awaitFrameIdling(0x4003))
        // The ints at offsets 0 and 8 are both 0 for a start from the beginning; offset 8 is the
        // one the recast below changes.
        assertEquals(0, frame.getInt(0))
        assertEquals(0, frame.getInt(8))
        assertEquals("127.0.0.1", String(frame.array(), 12, 9))
        assertEquals("http://127.0.0.1:8087/sdcard/Movies/v.mp4&MV", String(frame.array(), 44, frame.capacity() - 44))
        await { vm.playStateFlow.value == PlayState.PLAY_STATE_PLAY }

        // the TV's position on this video shows on the phone's control
        val videoControl = screen.get().supportFragmentManager.fragments.filterIsInstance<ScreenVideoFragment>().single().binding.videoControlView
        val time = videoControl.findViewById<TextView>(com.selnolix.tool.R.id.exo_position)
        tv.playPosition = 51000
        tv.playDuration = 95000
        DataSender.getInstance().playResume()
        // The control shows the TV's position: 51000 ms becomes "00:51".
        await { time.text.toString() == "00:51" }

        // after the TV left the video, the seek bar picks 45 s and casts again from there
        vm.mediaInfoState.value = Pair(PlayState.PLAY_STATE_EXIT, video)
        vm.playTime.value = 45000
        vm.mediaInfoState.value = Pair(PlayState.PLAY_STATE_PLAY, video)
        frame = ByteBuffer.wrap(tv.awaitFrameIdling(0x4003))
        assertEquals(45000, frame.getInt(8))
        await { vm.positionFlow.value == 45000L }
        // Destroying the screen releases the player it shares.
        screen.destroy() // the shared player is released with the screen
    }

    /**
     * Waits for the first received frame with this command, takes it out of tv.received and
     * returns its body; other frames stay queued.
     */
    private fun FakeTv.awaitFrameIdling(command: Int): ByteArray {
        var body: ByteArray? = null
        // The lambda is true only when a match was found, and its body was stored and removed in
        // that same step.
        await { received.firstOrNull { it.command == command }?.also { received.remove(it); body = it.body } != null }
        return body!!
    }
}
