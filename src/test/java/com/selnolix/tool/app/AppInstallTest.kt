/*
 * Drives the APK install screens end to end against a fake TV connected before each test. Setup
 * puts a 3000-byte APK in the shared Download folder, reports Wi-Fi with internet, grants the
 * all-files access op, connects, and empties the static install map and app registry. Each test
 * reaches the install tips dialog by browsing, sharing, viewing or picking a recommended app,
 * confirms it, and waits for the loading dialog's result text. The TV's installed map then shows
 * what it fetched. Teardown disconnects, closes the TV and puts the process-wide online config
 * back.
 */
package com.selnolix.tool.app

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.online.OnlineConfig
import app.online.OnlineConfigTest
import app.online.OnlineManager
import business.AppRegistry
import cloud.OnlineKvServer
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.YiApplication
import faketv.FakeTv
import faketv.device
import faketv.await
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class AppInstallTest {
    private lateinit var tv: FakeTv
    private lateinit var app: YiApplication
    private lateinit var apk: File
    private val control = SmartControlViewModel()

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.local.ip", "127.0.0.1")
        app = ApplicationProvider.getApplicationContext()
        // Registers an external storage directory under Robolectric so the Environment paths below
        // have a place to live.
        ShadowEnvironment.addExternalDir("sdcard")
        // the phone is on the TV's Wi-Fi
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // Grants MANAGE_EXTERNAL_STORAGE to this app's uid and package.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        apk = File(Environment.getExternalStorageDirectory(), "Download/demo.apk").apply {
            parentFile!!.mkdirs()
            // Each byte is i*7 truncated to a byte, so the content is not uniform and a
            // byte-for-byte compare catches truncation or reordering.
            writeBytes(ByteArray(3000) { (it * 7).toByte() })
        }
        control.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        // Both are process-wide, so entries left by an earlier test are cleared before each test.
        AppInstallManager.installingMap.clear()
        AppRegistry.apps.clear()
    }

    @After
    fun disconnect() {
        control.disconnect(app, true)
        tv.close()
        // the served config leaves the process-wide config as at start
        System.clearProperty(OnlineManager.HOST_PROPERTY)
        // Resets with versionCode 35, the same call the recommended-app test makes before it
        // serves its own config.
        OnlineConfigTest.resetConfig(app, versionCode = 35)
    }

    @Test
    fun aChosenApkIsDownloadedByTheTvAndTheDialogShowsSuccess() {
        val activity = Robolectric.buildActivity(AppInstallActivity::class.java).setup().get()
        // root: the Download folder; in it (after the return row) the APK
        clickRow(activity, "Download")
        // Opening the folder sets the view model's title to its path under the storage root.
        assertEquals("/Download", androidx.lifecycle.ViewModelProvider(activity)[AppInstallViewModel::class.java].title.value)
        clickRow(activity, "demo.apk")
        confirmAndAwaitResult(R.string.app_install_result_success)
        // The TV stored exactly the APK's bytes under its file name.
        assertArrayEquals(apk.readBytes(), tv.installed["demo.apk"])
    }

    @Test
    fun aFailureReportShowsTheFailure() {
        // Makes the fake TV report the install as failed.
        tv.failInstall = true
        val activity = Robolectric.buildActivity(AppInstallActivity::class.java).setup().get()
        clickRow(activity, "Download")
        clickRow(activity, "demo.apk")
        confirmAndAwaitResult(R.string.app_install_result_failure)
        assertTrue(tv.installed.isEmpty())
        // "got it" forgets the failed install
        (ShadowDialog.getLatestDialog() as InstallLoadingDialog).binding.close.performClick()
        // Closing the failure dialog removes the install from the static map, which leaves it
        // empty.
        assertTrue(AppInstallManager.installingMap.isEmpty())
    }

    @Test
    fun anApkSharedToTheAppGoesTheSameWay() {
        val send = Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk))
        // A share intent skips the file browser and opens the tips dialog directly.
        Robolectric.buildActivity(AppInstallActivity::class.java, send).setup()
        confirmAndAwaitResult(R.string.app_install_result_success)
        assertArrayEquals(apk.readBytes(), tv.installed["demo.apk"])
    }

    @Test
    fun aViewedApkWithoutExtensionIsSentAsAnApk() {
        val uri = Uri.parse("content://downloads.example/document/1234")
        // The content URI has no file name or extension, and the resolver serves the APK's bytes
        // for it.
        shadowOf(app.contentResolver).registerInputStream(uri, apk.inputStream())
        Robolectric.buildActivity(AppInstallActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup()
        confirmAndAwaitResult(R.string.app_install_result_success)
        // The name is the URI's last segment with .apk added.
        assertArrayEquals(apk.readBytes(), tv.installed["1234.apk"])
    }

    @Test
    fun withNoTvASharedApkGoesHomeToConnectFirst() {
        // Disconnects first and waits until the state is NotConnected.
        control.disconnect(app, true)
        await { SearchClient.stateFlow.value is ConnectionState.NotConnected }
        val send = Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk))
        val activity = Robolectric.buildActivity(AppInstallActivity::class.java, send).setup().get()
        val home = shadowOf(activity).nextStartedActivity
        // With no TV, the activity starts home with the install action and the file path as
        // extras, then finishes.
        assertEquals("intent.action.yimultiscreen.HOME", home.action)
        assertEquals("intent.action.yimultiscreen.APP_INSTALL", home.getStringExtra("startAction"))
        assertEquals(apk.path, home.getStringExtra("filePath"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRecommendedAppFromTheServedConfigIsInstalledThenOpened() {
        // Starts from a known config before requesting the served one.
        OnlineConfigTest.resetConfig(app, versionCode = 35)
        val data = File.createTempFile("online-kv", ".json").apply { deleteOnExit() }
        // Both app entries download from the phone's own HTTP server, which serves the APK by its
        // path.
        val url = "http://127.0.0.1:8087" + apk.path
        // The two entries differ only in platform: FakeTV matches the TV and TV does not.
        data.writeText("""{"apps":[{"appId":"${OnlineManager.APP_ID}","appKey":"${OnlineManager.APP_KEY}","name":"YiMultiScreen",
            "keys":{"upgradeInfo":{},"stateInfo":{},"installAppInfo":[
              {"appId":"tv.demo","name":"Demo","packageName":"tv.demo","iconUrl":"","url":"$url","versionName":"1.0",
               "versionCode":1,"flags":3000,"platform":["FakeTV"]},
              {"appId":"tv.other","name":"Other","packageName":"tv.other","iconUrl":"","url":"$url","versionName":"1.0",
               "versionCode":1,"flags":3000,"platform":["TV"]}]}}]}""")
        // The key-value server runs on a free port and serves the data file. The host property
        // sends requestUpdate to it, and the server closes once the callback has set done.
        OnlineKvServer(0, data.toPath()).use { server ->
            System.setProperty(OnlineManager.HOST_PROPERTY, server.baseUrl())
            var done = false
            OnlineManager.Holder.INSTANCE.requestUpdate(app) { done = true }
            await { done }
        }
        val activity = Robolectric.buildActivity(AppInstallActivity::class.java).setup().get()

        // only the app made for this TV's platform is listed (not one for "TV", a part of its name), above the file-manager row
        var dialog = AppInstallSourceDialog(activity).apply { show() }
        var rows = sourceRows(dialog)
        // Lists only Demo and then the file-manager row.
        assertEquals(listOf("Demo", activity.getString(R.string.app_install_source_from_filemanager)), rows.map { it.sourceName })
        assertEquals(activity.getString(R.string.app_install), rows[0].sourceStatusView.text.toString())
        rows[0].sourceStatusView.performClick()
        await { (ShadowDialog.getLatestDialog() as? InstallLoadingDialog)?.state == InstallLoadingDialog.InstallState.SUCCESS }
        // A recommended app is stored on the TV under "tv.demo" rather than under a file name.
        assertArrayEquals(apk.readBytes(), tv.installed["tv.demo"])

        // installed now: the row opens it on the TV
        dialog = AppInstallSourceDialog(activity).apply { show() }
        rows = sourceRows(dialog)
        // Once installed, the same row reads installed, and its click asks the TV to open the
        // package.
        assertEquals(activity.getString(R.string.app_installed), rows[0].sourceStatusView.text.toString())
        rows[0].sourceStatusView.performClick()
        await { tv.opened.contains("tv.demo") }
    }

    /**
     * Maps each child row of the source list to its data binding, and !! fails if a row has none.
     */
    private fun sourceRows(dialog: AppInstallSourceDialog) =
        (0 until dialog.findViewById<android.view.ViewGroup>(R.id.install_source_layout)!!.childCount).map {
            androidx.databinding.DataBindingUtil.getBinding<com.selnolix.tool.databinding.ItemInstallSourceBinding>(
                dialog.findViewById<android.view.ViewGroup>(R.id.install_source_layout)!!.getChildAt(it))!!
        }

    /**
     * Idles first so the adapter holds the current listing, then finds the row by file name. It
     * lays the list out at 1080x1920 so view holders exist for the visible rows, clicks, and idles
     * again for the work the click posts.
     */
    private fun clickRow(activity: AppInstallActivity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val position = activity.fileAdapter.items.indexOfFirst { it.fileName == name }
        assertTrue("no row $name", position >= 0)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Confirms the install tips dialog, then waits for the TV's result in the loading dialog. */
    private fun confirmAndAwaitResult(message: Int) {
        // The cast fails if the latest dialog is not the tips dialog.
        val tips = ShadowDialog.getLatestDialog() as InstallTipsDialog
        tips.findViewById<TextView>(R.id.install)!!.performClick()
        await {
            val loading = ShadowDialog.getLatestDialog() as? InstallLoadingDialog
            // Compares the loading dialog's message with the expected string, so the same wait
            // serves both success and failure.
            loading?.binding?.message?.text?.toString() == app.getString(message)
        }
    }
}
