package faketv

import android.os.Looper
import com.selnolix.networklibrary.api.Device
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The fake TV as the phone's search reports it. */
val FakeTv.device: Device.SDK9
    get() = Device.SDK9(name, "127.0.0.1", mac, "FakeTV", "FT-0001", tcpPort(), searchPort())

/** Waits up to ten seconds for [condition], letting the main looper run 50 ms of its work between tries. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
