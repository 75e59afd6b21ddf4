/*
 * Connects the phone to a fake TV through a local cloud, using the code the TV displays. It checks
 * both sides and the feature flags taken from the TV's support, then disconnects. Other tests
 * cover a wrong code, a cloud that has been closed, and the TV going offline and coming back
 * online. setUp waits for the cloud to hold the TV's report with the given support before any test
 * starts. The callback records events as strings, and connectedState is read only after the main
 * looper is idled.
 */
package app.remote

import android.os.Looper
import business.BusinessManager
import cloud.FakeCloudTv
import cloud.YmsCloud
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplaySupportVO
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The phone connects to a TV through the cloud by the code the TV shows, and disconnects. */
@RunWith(RobolectricTestRunner::class)
class CloudConnectTest {
    private lateinit var cloud: YmsCloud
    private lateinit var tv: FakeCloudTv
    private lateinit var manager: RemoteServerManager
    private val events = CopyOnWriteArrayList<String>()
    private var tvCode = -1
    private lateinit var support: DisplaySupportVO

    @Before
    fun setUp() {
        cloud = YmsCloud()
        System.setProperty("yms.http.host", cloud.httpHost())
        System.setProperty("yms.mqtt.broker", cloud.brokerUri())
        System.setProperty("yms.local.ip", "127.0.0.1")
        support = DisplaySupportVO().apply {
            isSupportMirrorToDisplay = true
            isSupportDisplayScreenCapture = false
            isSupportShareImageToDisplay = true
        }
        tv = FakeCloudTv(cloud, "TV-SERIAL-0001", "Living Room TV", support)
        tvCode = tv.start()
        // Waiting here means no test connects before the cloud knows the TV's support, so the
        // flags read later match it.
        await { cloud.reportOf(tvCode).displaySupport == support }

        AppConstants.controllerDeviceId = "phone-guid-1"
        manager = RemoteServerManager()
        manager.addCallback(object : DefaultControllerCallback() {
            override fun onDisplayConnected(display: DisplayDeviceVO?, controller: ControllerDeviceVO?) {
                events += "connected ${display?.displayDeviceId}"
            }
            override fun onDisplayReport(report: DisplayReportVO?) { events += "report" }
            override fun onDisplayDisconnected(display: DisplayDeviceVO?) { events += "disconnected ${display?.displayCode}" }
            override fun onError(error: CastError) { events += "error ${error.main} ${error.sub}" }
        })
    }

    @After
    fun tearDown() {
        tv.close()
        cloud.close()
    }

    @Test
    fun connectsByTheTvsCodeAndDisconnectEndsItOnBothSides() {
        // The code the TV shows is eight digits.
        assertTrue(tvCode in 10000000..99999999)
        manager.executor.submit(SinkTask(manager, tvCode, 0))
        // The display's report comes with the connect answer and, retained, over MQTT.
        await { "connected TV-SERIAL-0001" in events && events.lastIndexOf("report") > events.indexOf("connected TV-SERIAL-0001") }

        // The cloud lists this phone's id as the TV's only controller. Disconnecting empties that
        // set.
        assertEquals(setOf("phone-guid-1"), cloud.controllersOf(tvCode))
        // The connection state is posted to the main looper, so the looper is idled before the
        // value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, manager.connectedState.value)
        val flags = BusinessManager.getInstance()
        // The flags follow the support set in setUp: mirroring to the display, no screen capture,
        // and image sharing.
        assertTrue(flags.supportRemoteMirror)
        assertFalse(flags.supportImageCapture)
        assertTrue(flags.supportImageShare)

        manager.executor.submit(ConnectionTask(manager, tvCode, 0))
        await { "disconnected $tvCode" in events }
        assertEquals(emptySet<String>(), cloud.controllersOf(tvCode))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, manager.connectedState.value)
    }

    @Test
    fun aWrongCodeOrNoCloudFailsAndSoDoesDisconnectingFromIt() {
        // Picks a code that cannot be the TV's own: 11111111, unless that happens to be the TV's
        // code.
        val wrong = if (tvCode == 11111111) 22222222 else 11111111
        manager.executor.submit(SinkTask(manager, wrong, 0))
        await { events.isNotEmpty() }
        // A refused code gives one error and no connected event. Disconnecting from that code
        // gives a different error pair as the second event.
        assertEquals(listOf("error 78080 78082"), events)

        manager.executor.submit(ConnectionTask(manager, wrong, 0))
        await { events.size == 2 }
        assertEquals("error 78848 78848", events[1])

        // No answer from the cloud at all fails the same way as a refused code.
        tv.close()
        cloud.close()
        // With the TV and cloud closed, the real code now fails with the same error as the wrong
        // code, and connectedState stays false.
        manager.executor.submit(SinkTask(manager, tvCode, 0))
        await { events.size == 3 }
        assertEquals("error 78080 78082", events[2])
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, manager.connectedState.value)
    }

    @Test
    fun theTvGoesOfflineAndComesBackOnline() {
        // Going offline and back online gives the TV a new positive code that differs from the old
        // one. The cloud reports that code as online with the same support.
        tv.manager().displayOffline()
        tv.manager().displayOnline()
        await { tv.displayCode() > 0 && tv.displayCode() != tvCode }
        val code = tv.displayCode()
        // the TV's own report of the new code reaches the server and says it is online
        await { cloud.reportOf(code).displaySupport == support }
        assertTrue(cloud.reportOf(code).isDisplayDeviceOnline)
    }

    /**
     * Polls every 20 ms for up to 10 s without idling the main looper, and reports the events on a
     * timeout.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; events=$events" }
            Thread.sleep(20)
        }
    }
}
