/*
 * Runs cast sessions between RemoteServerManager and a fake TV over a local cloud. setUp points
 * the SDK at that cloud through system properties and starts the TV. It then connects the phone
 * with a SinkTask using the code the TV returns, and waits for both the connection and the TV's
 * report. The callback records every event as a string in arrival order. The tests match on those
 * strings and on the TV's own event list. tearDown disconnects with a ConnectionTask before
 * closing the TV and the cloud.
 */
package app.remote

import cloud.FakeCloudTv
import cloud.YmsCloud
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cloud cast signalling: cast sessions asked for through RemoteServerManager.requestCast, answered by the TV. */
@RunWith(RobolectricTestRunner::class)
class CloudCastSignallingTest {
    private lateinit var cloud: YmsCloud
    private lateinit var tv: FakeCloudTv
    private lateinit var manager: RemoteServerManager
    /**
     * Callbacks write these fields while await reads them from the test thread, so events is a
     * copy-on-write list and lastReport is volatile.
     */
    private val events = CopyOnWriteArrayList<String>()
    @Volatile private var lastReport: DisplayReportVO? = null

    @Before
    fun setUp() {
        cloud = YmsCloud()
        System.setProperty("yms.http.host", cloud.httpHost())
        System.setProperty("yms.mqtt.broker", cloud.brokerUri())
        System.setProperty("yms.local.ip", "127.0.0.1")
        // nanoTime makes the TV serial and the phone id new in each test.
        tv = FakeCloudTv(cloud, "TV-SERIAL-0002-${System.nanoTime()}", "Bedroom TV", DisplaySupportVO())
        val code = tv.start()
        AppConstants.controllerDeviceId = "phone-guid-2-${System.nanoTime()}"
        manager = RemoteServerManager()
        manager.addCallback(object : DefaultControllerCallback() {
            override fun onDisplayConnected(display: DisplayDeviceVO?, controller: ControllerDeviceVO?) { events += "connected" }
            override fun onDisplayDisconnected(display: DisplayDeviceVO?) { events += "disconnected" }
            override fun onDisplayReport(report: DisplayReportVO?) { lastReport = report }
            override fun onCastSessionCreate(session: CastSessionVO?) { events += "create ${session?.castSessionId} ${session?.castType}" }
            override fun onReadyToPush(session: CastSessionVO?, mediaPayload: String?) { events += "ready ${session?.castSessionId} $mediaPayload" }
            override fun onCastSessionPushStart(session: CastSessionVO?, mediaPayload: String?) { events += "start ${session?.castSessionId} $mediaPayload" }
            override fun onCastSessionPushEnd(session: CastSessionVO?) { events += "end ${session?.castSessionId}" }
            override fun onCastSessionDestroy(session: CastSessionVO?, reason: CastSessionMessage.SessionDestroyReason?) {
                events += "destroy ${session?.castSessionId} $reason"
            }
            override fun onError(error: CastError) { events += "error ${error.main} ${error.sub}" }
        })
        // SinkTask connects using the code that start returned. The ConnectionTask in tearDown
        // disconnects using the code the TV shows at that point.
        manager.executor.submit(SinkTask(manager, code, 0))
        await { "connected" in events && lastReport != null }
    }

    @After
    fun tearDown() {
        // The phone leaves the TV first, so no late cloud event reaches the next test.
        manager.executor.submit(ConnectionTask(manager, tv.displayCode(), 0))
        await { "disconnected" in events }
        // The values the phone posted (connection state, flags) are delivered before the next test.
        shadowOf(Looper.getMainLooper()).idle()
        tv.close()
        cloud.close()
    }

    @Test
    fun mirrorToTheTvOverP2pGetsTheTvsKeyAndTheTvSeesStartStopAndEnd() {
        manager.requestCast(CastType.MIX_CAST, CastProtocol.P2P) { enabled, remain -> events += "refused $enabled $remain" }
        await { events.any { it.startsWith("ready ") } }
        val id = cloud.sessions().keys.single()
        // events[0] is the connected event, so create and ready must be the next two, with no
        // refusal between them.
        assertEquals("create $id MIX_CAST", events[1])
        // The TV got its key from the cloud when the session was created, and hands it on in CONFIG.
        val key = manager.controllerManager.getP2PKey(id)
        assertTrue(key.did.startsWith("YMSCL-"))
        assertTrue(events[2].startsWith("ready $id {") && key.did in events[2])

        // Each step reaches the TV as PUSH_START, PUSH_END and DESTROY. Ending the session from
        // the phone gives the reason NONE on both sides and leaves the cloud with no session.
        manager.controllerManager.startPush(id, "")
        await { tv.events.any { it.startsWith("PUSH_START $id") } }
        manager.controllerManager.stopPush(id)
        await { "PUSH_END $id" in tv.events }
        RemoteServerManager.destroySession(manager, id)
        await { "destroy $id NONE" in events && "DESTROY $id NONE" in tv.events }
        assertTrue(cloud.sessions().isEmpty())
    }

    @Test
    fun mirrorToThePhoneStartsWhenThePhoneIsReadyAndASecondOneIsRefused() {
        manager.requestCast(CastType.DISPLAY_MIRROR, CastProtocol.P2P) { enabled, remain -> events += "refused $enabled $remain" }
        await { events.any { it.startsWith("create ") } }
        val id = cloud.sessions().keys.single()
        // The phone holds a key of its own for the TV to reach it with.
        assertTrue(manager.controllerManager.getP2PKey(id).did.startsWith("YMSCL-"))
        // The TV receives READY with a payload, and only then does the phone see its start event.
        manager.controllerManager.readyToPush(id)
        await { events.any { it.startsWith("start $id ") } }
        assertTrue(tv.events.any { it.startsWith("READY $id {") })

        // The TV has one mirror slot and it is taken now.
        await { lastReport!!.castSlots.first { it.castType == CastType.DISPLAY_MIRROR }.used == 1 }
        manager.requestCast(CastType.DISPLAY_MIRROR, CastProtocol.NRTC) { enabled, remain -> events += "refused $enabled $remain" }
        tv.manager().updateCastEnable(false)
        await { lastReport?.isCastEnable == false }
        manager.requestCast(CastType.MIX_CAST, CastProtocol.P2P) { enabled, remain -> events += "refused $enabled $remain" }
        assertEquals(listOf("refused true 0", "refused false 4"), events.filter { it.startsWith("refused") })
        assertEquals(1, cloud.sessions().size)
    }

    @Test
    fun theTvsErrorAndTheEndOfTheFreeTrialReachThePhone() {
        // failNextCast makes the TV answer the next cast with this error, which reaches onError as
        // its main and sub codes.
        tv.failNextCast(CastError(CastError.Code.MAIN_CONNECT_FAIL, CastError.Code.SUB_SELNOLIX_MEDIA_SDK_CONNECT_FAIL))
        manager.requestCast(CastType.MIX_CAST, CastProtocol.P2P) { _, _ -> }
        await { events.any { it.startsWith("error") } }
        assertEquals("error ${0x13100} ${0x13105}", events.last())

        // With a free trial of 300 set in the cloud, the NRTC session is destroyed with the
        // trial-over reason on both sides. Its id is read from the ready event.
        cloud.setFreeTrial(300)
        manager.requestCast(CastType.MIX_CAST, CastProtocol.NRTC) { _, _ -> }
        await { events.any { it.endsWith("REMOTE_CAST_FREE_TRIAL_TIME_OVER") } }
        val ready = events.first { it.startsWith("ready ") }
        val id = ready.split(" ")[1].toInt()
        // Over RTC the payload is the session id, and the channel is the display code.
        assertEquals("ready $id $id", ready)
        assertTrue(tv.events.any { it == "DESTROY $id REMOTE_CAST_FREE_TRIAL_TIME_OVER" })
    }

    /**
     * Polls every 20 ms for up to 10 s without idling the main looper. A timeout fails with both
     * event lists in the message.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; events=$events tv=${tv.events}" }
            Thread.sleep(20)
        }
    }
}
