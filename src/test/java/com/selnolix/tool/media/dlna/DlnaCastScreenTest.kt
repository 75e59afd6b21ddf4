/*
 * Runs the DLNA cast screens against FakeTv's renderer on a phone-sized configuration. Setup
 * starts the TV and renderer, points yms.dlna.port and yms.local.ip at them, restarts the
 * ServiceHub HTTP server, clears DlnaState.currentDevice and connects. It waits until both the
 * connection and a current device exist. Photos come in through the picker backed by
 * FakeMediaStore and the shared photos map; videos come in as intent extras. The local await keeps
 * idling the main looper, where the screens' polls and pushes run, while it waits on the
 * renderer's uri, state, position or action log.
 */
package com.selnolix.tool.media.dlna

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.remote2.ServiceHub
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.YiApplication
import faketv.FakeRenderer
import faketv.FakeTv
import faketv.device
import java.io.File
import java.time.Duration
import model.MediaType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.model.types.UDAServiceType
import org.jupnp.support.model.TransportState
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The DLNA cast screens, from the start and connected, against the fake TV's renderer (on a phone-sized screen). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class DlnaCastScreenTest {
    private lateinit var tv: FakeTv
    private lateinit var renderer: FakeRenderer
    private lateinit var app: YiApplication
    private val control = SmartControlViewModel()
    /**
     * Each test instance gets its own temp folder, named with a nanoTime suffix, and teardown
     * deletes it with everything in it.
     */
    private val dir = File(System.getProperty("java.io.tmpdir"), "dlna-screen-" + System.nanoTime()).apply { mkdirs() }

    /** The phone's media store: the files of [photos], by id. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_display_name", "_data", "_size", "bucket_display_name")).apply {
                // A lastPathSegment of "media" is the whole collection and returns every entry;
                // any other uri must end with an entry's id. Rows follow the map's insertion
                // order.
                photos.filter { uri.lastPathSegment == "media" || uri.lastPathSegment == it.key.toString() }
                    .forEach { (id, f) -> addRow(arrayOf<Any>(id, f.name, f.path, f.length(), "Camera")) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * A companion map, because Robolectric builds the provider from its class and it cannot
         * reach the test instance. The map is shared, so the test clears it before filling it.
         */
        val photos = LinkedHashMap<Long, File>()
    }

    @Before
    fun connect() {
        app = ApplicationProvider.getApplicationContext()
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        renderer = tv.startRenderer(0)
        // The renderer's port and the loopback address are set before the HTTP server restarts and
        // before the app connects.
        System.setProperty("yms.dlna.port", renderer.port().toString())
        System.setProperty("yms.local.ip", "127.0.0.1")
        ServiceHub.getInstance().httpServer.run { closeAll(); start() }
        // Cleared so the wait below passes only once this connection has built its own device.
        DlnaState.currentDevice = null
        // the app builds the TV's renderer itself on connecting
        control.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected && DlnaState.currentDevice != null }
    }

    @After
    fun disconnect() {
        control.disconnect(app, true)
        ServiceHub.getInstance().httpServer.closeAll()
        tv.close()
        dir.deleteRecursively()
    }

    /**
     * Byte i is i * 7 + size cut to a byte, so files of different sizes differ. For 3000 bytes,
     * byte 0 is 3000 & 0xFF = 184 and byte 1 is 191.
     */
    private fun file(name: String, size: Int) = File(dir, name).apply { writeBytes(ByteArray(size) { (it * 7 + size).toByte() }) }

    @Test
    fun castsThePickedPhotosAndMovesThroughThem() {
        val a = file("a.jpg", 3000)
        val b = file("b.jpg", 2000)
        // Id 12 (b) goes in before id 11 (a), so the grid shows b in cell 0 and a in cell 1.
        photos.clear(); photos[12L] = b; photos[11L] = a
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val picker = Robolectric.buildActivity(SelectDirActivity::class.java, Intent().putExtra("shareType", 0)).setup().get()
        idle()
        // a is tapped before b, so a is first in the cast list and cast first.
        picker.binding.rvMedia.getChildAt(1).performClick()
        picker.binding.rvMedia.getChildAt(0).performClick()
        picker.binding.btnCast.performClick()
        // The cast screen is built from the intent the picker started.
        val activity = Robolectric.buildActivity(DlnaCastActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as ImageCastFragment

        // the first picked photo is on the TV, which fetched exactly its bytes from the phone
        await { renderer.uri().endsWith("/a.jpg") }
        // awaitMedia returns the bytes the renderer downloaded, waiting up to 5000 ms.
        assertArrayEquals(a.readBytes(), renderer.awaitMedia(5000))
        assertTrue(renderer.metadata().contains("object.item.imageItem"))
        assertEquals("Living Room TV", activity.findViewById<android.widget.TextView>(R.id.tv_device_name).text.toString())

        fragment.binding.btnNext.performClick()
        await { renderer.uri().endsWith("/b.jpg") }
        assertArrayEquals(b.readBytes(), renderer.awaitMedia(5000))
        // On the last photo the next button turns disabled.
        await { !fragment.binding.btnNext.isEnabled }
        fragment.binding.btnPrevious.performClick()
        await { renderer.uri().endsWith("/a.jpg") }

        // the list dialog: a tap on the second photo casts it
        pickFromList(activity, fragment.binding.btnAction, 1)
        await { renderer.uri().endsWith("/b.jpg") }

        // Closing sends Stop to the renderer and finishes the activity.
        activity.findViewById<android.view.View>(R.id.btn_close).performClick()
        await { "Stop" in renderer.actions }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun videoPlaysPausesSeeksSkipsAndStops() {
        val videos = listOf(file("v1.mp4", 5000), file("v2.mp4", 4000)).mapIndexed { i, f ->
            MediaInfo(id = 21L + i, name = f.name, path = f.path, type = MediaType.VIDEO, uri = Uri.fromFile(f))
        }
        val intent = Intent(app, DlnaCastActivity::class.java)
            .putExtra("screenPhoto", ArrayList(videos)).putExtra("screenType", 1)
        val controller = Robolectric.buildActivity(DlnaCastActivity::class.java, intent).setup()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.fragments.single() as VideoCastFragment
        val screen = fragment.binding
        // createdFromResId tells which drawable resource the play button shows.
        fun icon() = shadowOf(screen.playView.drawable).createdFromResId
        fun shown() = screen.progressView.curTimeStr

        // pushed and played; the one-second poll shows the TV's state, time and length
        await { renderer.uri().endsWith("/v1.mp4") && renderer.state() == "PLAYING" }
        // The renderer reports a ten-minute length, shown as "00:10:00".
        await { fragment.transportState == TransportState.PLAYING && screen.progressView.totalTimeStr == "00:10:00" }
        assertEquals(R.drawable.ic_pause, icon())

        screen.playView.performClick()
        await { renderer.state() == "PAUSED_PLAYBACK" && icon() == R.drawable.ic_play }

        // the seek bar at 50 % of 10 minutes
        val bar: SeekBar = screen.progressView.binding.progressBar
        bar.progress = 50
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener itself as if the thumb were released. 50 % of 600 s is 300 s, shown as
        // "00:05:00".
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        await { renderer.positionSeconds() == 300 && shown() == "00:05:00" }
        // Fast forward adds 15 s: 300 becomes 315, "00:05:15". Rewind then brings it back to 300.
        screen.fastForwardView.performClick()
        await { renderer.positionSeconds() == 315 && shown() == "00:05:15" }
        screen.rewindView.performClick()
        await { renderer.positionSeconds() == 300 }

        screen.playView.performClick()
        await { renderer.state() == "PLAYING" && icon() == R.drawable.ic_pause }

        // next from the list dialog, back with previous: each one is pushed and played
        pickFromList(activity, screen.listView, 1)
        await { renderer.uri().endsWith("/v2.mp4") && renderer.state() == "PLAYING" }
        screen.previousView.performClick()
        await { renderer.uri().endsWith("/v1.mp4") }
        screen.nextView.performClick()
        await { renderer.uri().endsWith("/v2.mp4") }

        // turning the phone with the list open brings the cast page back without the list
        screen.listView.performClick()
        idle()
        // recreate rebuilds the activity as a rotation would, with idling on both sides so pending
        // work settles.
        val turned = controller.recreate().get()
        idle()
        // The list dialog is not restored under its "mediaListDialog" tag.
        assertNull(turned.supportFragmentManager.findFragmentByTag("mediaListDialog"))

        turned.findViewById<android.view.View>(R.id.btn_close).performClick()
        await { renderer.state() == "STOPPED" && "Stop" in renderer.actions }
        // destroy releases the activity after the close.
        controller.destroy()
    }

    @Test
    fun fifteenSecondsStopAtTheEndsAndAStopHalfWayIsAnInterruption() {
        val video = file("v.mp4", 3000)
        val intent = Intent(app, DlnaCastActivity::class.java).putExtra("screenType", 1).putExtra("screenPhoto",
            arrayListOf(MediaInfo(id = 31, name = "v.mp4", path = video.path, type = MediaType.VIDEO, uri = Uri.fromFile(video))))
        val activity = Robolectric.buildActivity(DlnaCastActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as VideoCastFragment
        // A non-null positionInfo shows that at least one poll has come back.
        await { fragment.positionInfo != null && fragment.transportState == TransportState.PLAYING }
        val device = DlnaState.currentDevice!!
        fragment.binding.playView.performClick()
        await { renderer.state() == "PAUSED_PLAYBACK" }

        // 5 s in, back 15 s: to the start; 9:50 in, on 15 s: to the end
        device.seekTo("00:00:05")
        await { fragment.positionInfo?.relTime == "00:00:05" }
        fragment.binding.rewindView.performClick()
        // 5 − 15 = −10 stops at 0, and 590 + 15 = 605 stops at 600, the end.
        await { renderer.positionSeconds() == 0 }
        device.seekTo("00:09:50")
        await { fragment.positionInfo?.relTime == "00:09:50" }
        fragment.binding.fastForwardView.performClick()
        await { renderer.positionSeconds() == 600 }
        // None of these moves raised a toast.
        assertNull(ShadowToast.getTextOfLatestToast())

        // playing, then stopped half-way by the TV: after five stopped polls the screen says so
        fragment.binding.playView.performClick()
        await { fragment.transportState == TransportState.PLAYING }
        // Stop goes through the control point on the AVTransport service, so the screen itself
        // never asked for it.
        device.controlPoint.execute(StopCallback(device.device.findService(UDAServiceType("AVTransport")), device))
        await { ShadowToast.getTextOfLatestToast()?.toString() == app.getString(R.string.share_interrupt) }
        // The interruption toast must not mention a document.
        assertFalse(ShadowToast.getTextOfLatestToast().contains("document", ignoreCase = true))
    }

    /** Opens the media list with [button] and taps the cell at [position]. */
    private fun pickFromList(activity: FragmentActivity, button: android.view.View, position: Int) {
        button.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("mediaListDialog") as MediaListDialog
        // The dialog's list binds its rows later, so the test waits until the holder at this
        // position exists.
        await { dialog.binding.mediaList.findViewHolderForAdapterPosition(position) != null }
        dialog.binding.mediaList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The dialog is dismissed explicitly after the tap.
        dialog.dismiss()
    }

    /**
     * idleFor moves the looper clock forward by time and runs whatever falls due.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** Waits while letting the main looper run (the poll and the debounced pushes run there). */
    private fun await(condition: () -> Boolean) {
        // Ten seconds of wall-clock time before the wait fails.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Each round moves the looper clock 50 ms and sleeps 20 ms of real time, so work on
            // other threads can move on.
            idle(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
