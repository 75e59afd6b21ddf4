/*
 * Runs phone-to-TV mirroring over P2P through a local cloud and a fake cloud TV that supports
 * mirror to display. Setup points the app at the cloud, enables remote mirror, joins the TV's
 * display code and waits until both the connection and the permission to mirror are reported. It
 * then grants overlay drawing and clears CaptureManager's static instance. The test opens
 * ScreenShareActivity, answers the capture prompt with RESULT_OK, checks the session and the P2P
 * source, and stops the mirror. Every wait idles the main looper, and teardown leaves the display
 * code before closing the TV and the cloud.
 */
package com.selnolix.tool.screen.share

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.remote.AppConstants
import app.remote.ConnectionTask
import app.remote.RemoteServerManager
import app.remote.SinkTask
import business.BusinessManager
import cloud.FakeCloudTv
import cloud.YmsCloud
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.media.library.capture.CapturePermissionActivity
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/** Phone to TV: "mirror to device" through the cloud over P2P. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScreenShareTest.GrantedProjection::class])
class CloudMirrorToTvTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var cloud: YmsCloud
    private lateinit var tv: FakeCloudTv
    private var code = -1

    @Before
    fun connect() {
        System.loadLibrary("KKMediaLibrary")
        cloud = YmsCloud()
        System.setProperty("yms.http.host", cloud.httpHost())
        System.setProperty("yms.mqtt.broker", cloud.brokerUri())
        System.setProperty("yms.local.ip", "127.0.0.1")
        tv = FakeCloudTv(cloud, "TV-SERIAL-0004-${System.nanoTime()}", "Hall TV",
            DisplaySupportVO().apply { isSupportMirrorToDisplay = true; majorVersion = 10 })
        // start returns the display code that the join and the teardown use.
        code = tv.start()
        AppConstants.controllerDeviceId = "phone-guid-4-${System.nanoTime()}"
        RemoteServerManager.instance = null
        // Enabled before the join; setup then also waits for remoteMirrorAllowed to turn true.
        BusinessManager.getInstance().enableRemoteMirror = true
        val remote = RemoteServerManager.getInstance()
        remote.executor.submit(SinkTask(remote, code, 0))
        await { idle(); remote.connectedState.value == true && BusinessManager.getInstance().remoteMirrorAllowed.value == true }
        // Reports the overlay permission as granted.
        ShadowSettings.setCanDrawOverlays(true)
        // Sets CaptureManager's static sInstance to null by reflection before the test opens the
        // share screen.
        ReflectionHelpers.setStaticField(CaptureManager::class.java, "sInstance", null)
    }

    @After
    fun close() {
        val remote = RemoteServerManager.getInstance()
        remote.executor.submit(ConnectionTask(remote, code, 0))
        await { idle(); cloud.controllersOf(code).isEmpty() && remote.connectedState.value == false }
        tv.close()
        cloud.close()
    }

    @Test
    fun mirrorToTheTvOverP2pCreatesTheSessionStartsTheSourceAndTheTvSeesStartAndStop() {
        // The share manager's shared instance, whose streamId and p2pSource are read after the
        // push.
        val manager = ScreenShareManager.InstanceHolder.INSTANCE
        Robolectric.buildActivity(ScreenShareActivity::class.java,
            Intent(app, ScreenShareActivity::class.java).putExtra("protocol", "remote_p2p")).setup()
        // The capture prompt must be answered before the TV can see PUSH_START.
        grantCapture()
        // The TV gets ready with its key, the P2P source starts capturing and the phone pushes.
        await { idle(); tv.events.any { it.startsWith("PUSH_START ") } }
        val session = cloud.sessions().values.single()
        // Mirroring to the TV is registered as MIX_CAST over P2P, and its session id serves as the
        // manager's stream id.
        assertEquals(CastType.MIX_CAST to CastProtocol.P2P, session.castType to session.castProtocol)
        assertEquals(session.castSessionId, manager.streamId)
        assertNotNull(manager.p2pSource)

        manager.stopMirror()
        await { "PUSH_END ${session.castSessionId}" in tv.events && "DESTROY ${session.castSessionId} NONE" in tv.events }
        // After the stop, the manager no longer holds a P2P source.
        assertEquals(null, manager.p2pSource)
    }

    /** The system's capture prompt answers yes. */
    private fun grantCapture() {
        // The next activity the app started must be the capture permission screen, and its intent
        // is reused to build that screen.
        val prompt = shadowOf(app).nextStartedActivity
        assertEquals(CapturePermissionActivity::class.java.name, prompt.component!!.className)
        val capture = Robolectric.buildActivity(CapturePermissionActivity::class.java, prompt).setup().get()
        // Takes the request that the permission screen started for a result and answers it with
        // RESULT_OK and an empty Intent.
        val request = shadowOf(capture).nextStartedActivityForResult
        shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK, Intent())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to ten seconds; on timeout, check throws with the TV's events in
     * the message.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; tv=${tv.events}" }
            Thread.sleep(20)
        }
    }
}
