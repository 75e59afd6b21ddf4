/*
 * Drives a DLNA cast against a fake TV and its renderer under Robolectric. Setup starts the TV and
 * the renderer, passes the renderer's port and the loopback address to the app through system
 * properties, and restarts the shared file server. Tests connect through DlnaState, push a
 * temporary file whose resolved HTTP URL the renderer then fetches, and steer playback through the
 * controller's control point with jupnp callbacks. Callback results cross threads through one-slot
 * blocking queues that are polled for at most five seconds, while states the renderer reaches on
 * its own are polled by await. Teardown calls closeAll on the file server before closing the TV.
 */
package com.selnolix.tool.media.dlna

import android.app.Application
import android.content.Intent
import android.os.Parcel
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.remote2.ServiceHub
import com.selnolix.tool.media.bean.MediaInfo
import faketv.FakeRenderer
import faketv.FakeTv
import faketv.device
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.model.types.UDAServiceType
import org.jupnp.support.model.PositionInfo
import org.jupnp.support.model.TransportInfo
import org.jupnp.support.model.TransportState
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DlnaCastTest {
    private lateinit var tv: FakeTv
    private lateinit var renderer: FakeRenderer
    /**
     * A getter, so it reads tv.device on each use and follows the TV started for the current test.
     */
    private val device get() = tv.device

    @Before
    fun start() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        renderer = tv.startRenderer(0)
        // The renderer's port is only known once it has started, so it is read back here and
        // handed on as yms.dlna.port.
        System.setProperty("yms.dlna.port", renderer.port().toString())
        System.setProperty("yms.local.ip", "127.0.0.1")
        // the file server is a process-wide singleton: an earlier test may have left it running
        ServiceHub.getInstance().httpServer.run { closeAll(); start() }
    }

    @After
    fun stop() {
        ServiceHub.getInstance().httpServer.closeAll()
        tv.close()
    }

    private fun connect(): DlnaController {
        // runBlocking holds the test thread until connect returns; the !! then fails the test if
        // no current device was set.
        runBlocking { DlnaState.connect(device) }
        return DlnaState.currentDevice!!
    }

    private fun avTransport(controller: DlnaController) = controller.device.findService(UDAServiceType("AVTransport"))

    private fun transportState(controller: DlnaController): TransportState {
        val answer = ArrayBlockingQueue<TransportInfo>(1)
        // The callback puts its result into the queue from whichever thread runs it; if nothing
        // arrives within five seconds, poll returns null and the !! fails the test.
        controller.controlPoint.execute(TransportInfoCallback(controller, { answer.put(it!!) }, avTransport(controller)))
        return answer.poll(5, TimeUnit.SECONDS)!!.currentTransportState
    }

    private fun position(controller: DlnaController): PositionInfo {
        val answer = ArrayBlockingQueue<PositionInfo>(1)
        controller.controlPoint.execute(PositionInfoCallback(controller, { answer.put(it!!) }, avTransport(controller)))
        return answer.poll(5, TimeUnit.SECONDS)!!
    }

    /**
     * Resolves the file to the URL the renderer will fetch, which must point at loopback on port
     * 8087. It sends that URL with the given kind, expects the callback to report true within five
     * seconds, and expects the renderer to hold exactly that URI.
     */
    private fun push(controller: DlnaController, file: File, kind: Int) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val url = UriPathResolver.resolveFilePath(app, Uri.fromFile(file))!!
        assertTrue(url, url.startsWith("http://127.0.0.1:8087/"))
        val done = ArrayBlockingQueue<Boolean>(1)
        controller.pushMediaToRender(url, kind) { done.put(it) }
        assertEquals(true, done.poll(5, TimeUnit.SECONDS))
        assertEquals(url, renderer.uri())
    }

    @Test
    fun connectBuildsTheRendererFromItsDescription() {
        val controller = connect()
        assertEquals("Living Room TV", DlnaState.deviceStateFlow.value!!.details.friendlyName)
        assertTrue(avTransport(controller).getAction("SetAVTransportURI") != null)
    }

    @Test
    fun failedBuildClearsTheDeviceAfterItsRetries() {
        connect()
        renderer.close()
        val started = System.currentTimeMillis()
        // With the renderer closed the build cannot reach it. It must leave no current device, and
        // the timing check below requires at least one second to pass before it gives up.
        runBlocking { DlnaRepository.buildDlnaDevice(device, 1) }
        assertNull(DlnaState.currentDevice)
        assertTrue(System.currentTimeMillis() - started >= 1000)
    }

    @Test
    fun pushedImageIsFetchedFromThePhone() {
        val controller = connect()
        // 3000 bytes of a pattern (each index times 7), so the bytes the renderer fetches can be
        // compared one for one.
        val image = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        // Kind 3 is pushed here, and the metadata must then name the image item class.
        push(controller, image, 3)
        assertArrayEquals(image.readBytes(), renderer.awaitMedia(5000))
        assertTrue(renderer.metadata().contains("<upnp:class>object.item.imageItem</upnp:class>"))
        // a name with an ampersand still gives well-formed metadata
        val named = File(image.parentFile, "a&b.jpg").apply { writeBytes(image.readBytes()) }
        push(controller, named, 3)
        assertTrue(renderer.metadata().contains("<dc:title>a&amp;b.jpg</dc:title>"))
        // After an image push the renderer reports STOPPED, not PLAYING.
        assertEquals(TransportState.STOPPED, transportState(controller))
    }

    @Test
    fun videoPlaysPausesSeeksAndStops() {
        val controller = connect()
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        // Kind 1 gives videoItem metadata.
        push(controller, video, 1)
        assertTrue(renderer.metadata().contains("object.item.videoItem"))

        // Playback is confirmed only by the renderer reaching PLAYING, which await polls for.
        DlnaController.queryTransportInfo(controller)
        await { renderer.state() == "PLAYING" }
        assertEquals(TransportState.PLAYING, transportState(controller))

        // 00:05:00 is 300 seconds, so the renderer's position is polled until it reaches 300.
        controller.seekTo("00:05:00")
        await { renderer.positionSeconds() >= 300 }
        val paused = ArrayBlockingQueue<Boolean>(1)
        controller.controlPoint.execute(PauseCallback(controller, { paused.put(it) }, avTransport(controller)))
        assertEquals(true, paused.poll(5, TimeUnit.SECONDS))
        assertEquals(TransportState.PAUSED_PLAYBACK, transportState(controller))
        // The track is 00:10:00, or 600 seconds, so about 300 elapsed seconds give 50 percent; the
        // range accepts up to 3 seconds past the seek target.
        val info = position(controller)
        assertEquals("00:10:00", info.trackDuration)
        assertTrue(info.trackElapsedSeconds in 300L..303L)
        assertEquals(50, info.elapsedPercent)

        // a second pause is refused by the renderer, and the failure reaches the callback
        controller.controlPoint.execute(PauseCallback(controller, { paused.put(it) }, avTransport(controller)))
        assertEquals(false, paused.poll(5, TimeUnit.SECONDS))

        // Only the first five recorded actions are compared, in this order; actions recorded by
        // the later queries are not checked.
        assertEquals(listOf("SetAVTransportURI", "Play", "GetTransportInfo", "Seek", "Pause"), renderer.actions.take(5))

        // played to its end, the track stops at 100 % (the cast page does not count this as an interruption)
        DlnaController.queryTransportInfo(controller)
        await { renderer.state() == "PLAYING" }
        // Seeking to the full 600 seconds ends the track, so the renderer moves to STOPPED and the
        // position reads 100 percent.
        controller.seekTo("00:10:00")
        await { renderer.state() == "STOPPED" }
        assertEquals(100, position(controller).elapsedPercent)

        // StopCallback takes the service first and the controller second, unlike the other
        // callbacks. Its completion is seen only through the renderer recording Stop, after which
        // the position must be back at 0.
        controller.controlPoint.execute(StopCallback(avTransport(controller), controller))
        await { "Stop" in renderer.actions }
        assertEquals(0, renderer.positionSeconds())
    }

    @Test
    fun mediaListTravelsInAnIntent() {
        val item = MediaInfo(id = 7, name = "a.jpg", path = "/sdcard/a.jpg", uri = Uri.parse("content://media/external/images/media/7"))
        val parcel = Parcel.obtain()
        Intent().putExtra("screenPhoto", arrayListOf(item)).writeToParcel(parcel, 0)
        // Rewinds the parcel so that reading starts at the data just written; otherwise the read
        // would begin after it.
        parcel.setDataPosition(0)
        // The list read back must equal the original, so every field set above has to survive the
        // parcel.
        assertEquals(listOf(item), Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("screenPhoto"))
        // Returns the parcel to the pool.
        parcel.recycle()
    }

    /**
     * Polls the condition every 20 ms for up to five seconds; when time runs out, check throws
     * IllegalStateException with "timed out", which fails the test.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
