/*
 * Checks the online configuration against a local key-value server. It covers feature switches
 * from stateInfo, the update offered in upgradeInfo and its forced flag, a request made under a
 * wrong appKey, and unreadable or partial JSON. Before each test, resetConfig puts the singletons
 * back as they were at start, with the installed version at 35. serve writes an upgrade of that
 * same version, so no update is pending until a test serves a newer one. Replies arrive through
 * the main looper, so fetch and awaitMain idle it until the awaited result shows.
 */
package app.online

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import business.BusinessManager
import cloud.OnlineKvServer
import com.selnolix.yimultiscreen.BusinessConfigHandler
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnlineConfigTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val config = OnlineConfig.SingletonHolder.INSTANCE
    private val manager = BusinessManager.getInstance()
    private lateinit var data: File
    private lateinit var server: OnlineKvServer

    @Before
    fun start() {
        resetConfig(app, versionCode = 35)
        data = File.createTempFile("online-kv", ".json").apply { deleteOnExit() }
        serve(upgrade = """{"versionName":"2.1","versionCode":35,"url":"http://127.0.0.1/a.apk","description":"d"}""")
        server = OnlineKvServer(0, data.toPath())
        // OnlineManager takes its host from this property, which points it at the local server.
        System.setProperty(OnlineManager.HOST_PROPERTY, server.baseUrl())
    }

    @After
    fun stop() = server.close()

    @Test
    fun servedSwitchOffTurnsItsFeatureOff() {
        serve(state = """{"fileShare":false,"videoShare":true}""")
        OnlineManager.Holder.INSTANCE.init(app, BusinessConfigHandler())
        // Only fileShare goes off. videoShare is served true and mirrorToDevice is absent, so both
        // stay on. The raw state is stored in the online_config preferences.
        awaitMain { !manager.enableFileShare }
        assertTrue(manager.enableVideoShare)
        assertTrue(manager.enableMirrorToDevice)
        assertEquals("""{"fileShare":false,"videoShare":true}""",
            app.getSharedPreferences("online_config", 0).getString("stateInfo", ""))
    }

    @Test
    fun newerServedVersionIsAnUpdateAndAForcedOneIsForced() {
        // A served versionCode of 35 against an installed 35 is no update. A served 36 is an
        // update and makes shouldShowAbout true. forced stays false until it is served as true.
        assertFalse(NetworkUtil.hasUpdate(app))
        serve(upgrade = """{"versionName":"2.2","versionCode":36,"url":"http://127.0.0.1/b.apk","description":"new"}""")
        fetch()
        assertTrue(NetworkUtil.hasUpdate(app))
        assertTrue(NetworkUtil.shouldShowAbout(app))
        assertFalse(NetworkUtil.isForced(app))

        serve(upgrade = """{"versionName":"2.2","versionCode":36,"url":"http://127.0.0.1/b.apk","description":"new","forced":true}""")
        fetch()
        assertTrue(NetworkUtil.isForced(app))
    }

    @Test
    fun aRefusedRequestKeepsTheConfig() {
        fetch()
        val before = config.upgradeInfo
        // The server counts the request made under the other key. Extra idle rounds then give any
        // late result time to run before the test checks that nothing changed.
        serve(upgrade = """{"versionCode":99}""", appKey = "another-key")
        var changed = false
        config.addListener { changed = true }
        val asked = server.requests
        OnlineManager.Holder.INSTANCE.requestUpdate(app, null)
        awaitMain { server.requests > asked }
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertFalse(changed)
        assertEquals(before, config.upgradeInfo)
    }

    @Test
    fun switchesFromEmptyMalformedAndPartialConfigs() {
        // Each step sets stateInfo and runs the handler. Empty or malformed JSON keeps the flags
        // as they are. A readable object turns each feature on unless its key is false.
        val handler = BusinessConfigHandler()
        manager.enableAppInstall = false
        config.stateInfo = ""
        handler.handleMessage(android.os.Message.obtain())
        assertFalse("empty keeps flags", manager.enableAppInstall)

        config.stateInfo = "{appInstall: tru"
        handler.handleMessage(android.os.Message.obtain())
        assertFalse("malformed keeps flags", manager.enableAppInstall)

        config.stateInfo = """{"imageShare":false}"""
        handler.handleMessage(android.os.Message.obtain())
        assertTrue("a missing key turns its feature on", manager.enableAppInstall)
        assertFalse(manager.enableImageShare)
    }

    @Test
    fun unreadableUpgradeInfoIsNoUpdate() {
        // A truncated upgradeInfo counts as neither an update nor a forced one.
        config.upgradeInfo = "{versionCode:"
        assertFalse(NetworkUtil.hasUpdate(app))
        assertFalse(NetworkUtil.isForced(app))
    }

    private fun fetch() {
        var done = false
        OnlineManager.Holder.INSTANCE.requestUpdate(app) { done = true }
        awaitMain { done }
    }

    private fun serve(
        upgrade: String? = null,
        state: String = "{}",
        appKey: String = OnlineManager.APP_KEY,
    ) {
        // A null upgrade serves the last one again, so a test can change the state alone.
        val upgradeJson = upgrade ?: lastUpgrade
        lastUpgrade = upgradeJson
        data.writeText(
            """{"apps":[{"appId":"${OnlineManager.APP_ID}","appKey":"$appKey","name":"YiMultiScreen",
               "keys":{"upgradeInfo":$upgradeJson,"stateInfo":$state,"installAppInfo":[]}}]}"""
        )
    }

    private var lastUpgrade = "{}"

    companion object {
        /** A fresh app (its own preferences, the given version) and the singletons as at start. */
        fun resetConfig(app: Application, versionCode: Long) {
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
                longVersionCode = versionCode
                versionName = "2.1"
            }
            OnlineConfig.SingletonHolder.INSTANCE.apply {
                prefs = null
                upgradeInfo = ""
                stateInfo = ""
                installAppInfo = ""
                listeners.clear()
            }
            BusinessManager.getInstance().apply {
                enableMirrorToDevice = true; enableMirrorToPhone = true; enableRemoteMirror = true
                enableRemoteDesk = true; enableRemoteController = true; enableAppInstall = true
                enableFileShare = true; enableImageCapture = true; enableImageShare = true
                enableVideoShare = true
            }
        }

        fun awaitMain(condition: () -> Boolean) {
            // Polls for up to 10 s and idles the main looper each round so that posted work runs.
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                shadowOf(Looper.getMainLooper()).idle()
                assertTrue("timed out", System.currentTimeMillis() < end)
                Thread.sleep(20)
            }
        }
    }
}
