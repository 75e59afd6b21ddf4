/*
 * Runs the TV-to-phone screen view through a local cloud and a fake cloud TV. Setup starts both,
 * points the app at them through system properties, gives the TV and the phone unique identifiers
 * and has the remote manager join the TV's display code. Each test opens ScreenControlActivity
 * with protocol remote_p2p and waits for the stream, a cloud session or a fail dialog, idling the
 * main looper on every poll. A shadow gives SurfaceView a holder with a real Surface so the video
 * path can start. Teardown has the phone leave the display code and waits until the cloud lists no
 * controller before closing the TV and the cloud.
 */
package com.selnolix.tool.screen.control

import android.app.Application
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.test.core.app.ApplicationProvider
import app.remote.AppConstants
import app.remote.ConnectionTask
import app.remote.RemoteServerManager
import app.remote.SinkTask
import cloud.FakeCloudTv
import cloud.YmsCloud
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.tool.R
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO
import helper.CoroutineHelper
import nertc.NERtcRooms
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

/** TV to phone: "remote desktop" through the cloud, over P2P, and over RTC when P2P fails. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CloudMirrorToPhoneTest.SurfaceViewWithSurface::class])
class CloudMirrorToPhoneTest {
    /** A video view whose surface exists, as on a device (Robolectric's own has none). */
    @Implements(SurfaceView::class)
    class SurfaceViewWithSurface : ShadowSurfaceView() {
        /**
         * One holder per shadowed view, built on the shadow's fake holder but returning a single
         * Surface backed by a SurfaceTexture, so getSurface gives the same object every time.
         */
        private val holder = object : FakeSurfaceHolder() {
            private val surface = Surface(SurfaceTexture(0))
            override fun getSurface() = surface
        }

        @Implementation
        override fun getHolder(): SurfaceHolder = holder
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var cloud: YmsCloud
    private lateinit var tv: FakeCloudTv
    private var code = -1

    @Before
    fun connect() {
        // Loads the native media library before any code that uses it runs.
        System.loadLibrary("KKMediaLibrary")
        cloud = YmsCloud()
        System.setProperty("yms.http.host", cloud.httpHost())
        System.setProperty("yms.mqtt.broker", cloud.brokerUri())
        System.setProperty("yms.local.ip", "127.0.0.1")
        // A TV from version 9.4 on can take the P2P stream.
        tv = FakeCloudTv(cloud, "TV-SERIAL-0003-${System.nanoTime()}", "Office TV", DisplaySupportVO().apply { majorVersion = 10 })
        // start returns the TV's display code, which the sink task, the teardown and the RTC
        // channel name all use.
        code = tv.start()
        // The nanoTime suffix gives each run a new phone id and TV serial, so entries that another
        // test left in the cloud do not match.
        AppConstants.controllerDeviceId = "phone-guid-3-${System.nanoTime()}"
        RemoteServerManager.instance = null
        val remote = RemoteServerManager.getInstance()
        // The join runs on the manager's executor; await then waits until the connected device
        // carries this display code.
        remote.executor.submit(SinkTask(remote, code, 0))
        await { remote.connectedDevice.displayDevice.displayCode == code }
    }

    @After
    fun close() {
        // Cleared again here in case a test stopped before clearing it, so the injected P2P error
        // does not carry into the next test.
        System.clearProperty("yms.medialib.p2pError")
        // The phone leaves the TV first, so no late cloud event reaches the next test.
        val remote = RemoteServerManager.getInstance()
        remote.executor.submit(ConnectionTask(remote, code, 0))
        // The leave counts as done only when the cloud lists no controller for the code and the
        // manager's connected state is false.
        await { idle(); cloud.controllersOf(code).isEmpty() && remote.connectedState.value == false }
        tv.close()
        cloud.close()
    }

    @Test
    fun remoteP2pStartsTheP2pSinkWithThePhonesKeyAndExitEndsTheSession() {
        val screen = open("remote_p2p")
        val activity = screen.get()
        // The sink reports the stream (info 7000), the phone tells the TV it is ready, the TV pushes.
        await { idle(); activity.streamReady && tv.events.any { it.startsWith("READY ") } }
        // single fails unless exactly one session exists.
        val session = cloud.sessions().values.single()
        assertEquals(CastType.DISPLAY_MIRROR to CastProtocol.P2P, session.castType to session.castProtocol)
        // The activity's cast id must match the cloud session's id.
        assertEquals(session.castSessionId, activity.castId)
        assertTrue(CoroutineHelper.playerFlow != null)
        // The TV's last event must carry the did of the P2P key that the controller manager holds
        // for this cast.
        assertTrue(tv.events.last().contains(RemoteServerManager.getInstance().controllerManager.getP2PKey(activity.castId).did))

        activity.binding.screenControlButtonExit.root.performClick()
        // After the exit click, the lifecycle is driven down to destroy. The TV must then see the
        // session destroyed with NONE, and the player flow must be cleared.
        screen.pause().stop().destroy()
        await { "DESTROY ${session.castSessionId} NONE" in tv.events }
        assertEquals(null, CoroutineHelper.playerFlow)
    }

    @Test
    fun aP2pFailureBeforeTheStreamFallsBackToRtcInTheChannelOfTheDisplayCode() {
        // The P2P library can't reach the TV.
        System.setProperty("yms.medialib.p2pError", CastError.Code.SUB_SELNOLIX_MEDIA_SDK_CONNECT_FAIL.toString())
        val activity = open("remote_p2p").get()
        await { idle(); activity.streamReady }
        // Cleared once the stream is up, so only the first P2P attempt fails.
        System.clearProperty("yms.medialib.p2pError")
        // After the fallback the activity reports remote_alvolia, while the cloud session reports
        // NRTC.
        assertEquals("remote_alvolia", activity.protocol)
        val session = cloud.sessions().values.single()
        assertEquals(CastProtocol.NRTC, session.castProtocol)
        // The RTC channel is the display code as text; a code of 123456 gives the channel
        // "123456".
        val channel = code.toString()
        // The room holds exactly two members: the TV's fixed RTC uid and the phone, whose uid is
        // the session id as a Long.
        assertEquals(setOf(FakeCloudTv.RTC_UID, session.castSessionId.toLong()), NERtcRooms.members(channel))
        // The phone joins with custom info that marks it as the controller.
        assertEquals("{\"device\":\"controller\"}", NERtcRooms.customInfo(channel, session.castSessionId.toLong()))
        // The phone shows the TV's screen: it subscribes to the TV's sub-stream.
        assertTrue(NERtcRooms.subscribed(channel, session.castSessionId.toLong(), FakeCloudTv.RTC_UID))
    }

    @Test
    fun aRefusalThatRtcCannotHelpShowsItsMessage() {
        // The next cast is rejected with a verification failure whose sub-code refuses the current
        // source.
        tv.failNextCast(CastError(CastError.Code.MAIN_VERIFY_FAIL, CastError.Code.SUB_SINK_DEVICE_VERIFY_REJECT_CURRENT_SOURCE_FAIL))
        val activity = open("remote_p2p").get()
        await { idle(); dialog(activity) != null }
        assertEquals(activity.getString(R.string.msg_reason_reject_mirror_to_phone), dialog(activity)!!.message)
        // The protocol stays remote_p2p, so no RTC fallback was tried.
        assertEquals("remote_p2p", activity.protocol)
    }

    @Test
    fun theEndOfTheFreeTrialShowsItsMessage() {
        // 1500 is handed to the cloud's free-trial setting; the stream still becomes ready before
        // the trial ends.
        cloud.setFreeTrial(1500)
        val activity = open("remote_p2p").get()
        await { idle(); dialog(activity) != null }
        assertTrue(activity.streamReady)
        assertEquals(activity.getString(R.string.msg_reason_time_over_mirror_to_phone), dialog(activity)!!.message)
        // The TV also gets an event that ends with the time-over reason.
        assertTrue(tv.events.any { it.endsWith("REMOTE_CAST_FREE_TRIAL_TIME_OVER") })
    }

    /**
     * findFragmentByTag gives null when no dialog is shown, and the nullable cast keeps that null.
     */
    private fun dialog(activity: ScreenControlActivity) =
        activity.supportFragmentManager.findFragmentByTag("LandscapeFailDialog") as LandscapeFailDialog?

    private fun open(protocol: String): ActivityController<ScreenControlActivity> =
        Robolectric.buildActivity(ScreenControlActivity::class.java,
            Intent(app, ScreenControlActivity::class.java).putExtra("protocol", protocol)).setup()

    /**
     * Runs the tasks posted to Robolectric's main looper. Work that other threads post there only
     * runs when the looper idles, which is why the await conditions call this first.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to ten seconds; on timeout, check throws with the TV's event list
     * in the message.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; tv=${tv.events}" }
            Thread.sleep(20)
        }
    }
}
