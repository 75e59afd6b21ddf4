/*
 * Tests the about screen against a local key-value server that serves the upgrade info
 * OnlineManager reads. Before each test the online config is reset with version code 35, which is
 * the number the first test expects in the version text. A temporary JSON file is created, a
 * server over it is started on port 0, and the host property is pointed at the server's base URL.
 * Each test calls serve to write the upgrade entry it wants before it builds AboutActivity, and
 * the server is closed after every test.
 */
package com.selnolix.yimultiscreen.person

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.online.OnlineConfigTest.Companion.awaitMain
import app.online.OnlineConfigTest.Companion.resetConfig
import app.online.OnlineManager
import cloud.OnlineKvServer
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.person.about.AboutActivity
import com.selnolix.yimultiscreen.person.about.WebActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var data: File
    private lateinit var server: OnlineKvServer

    @Before
    fun start() {
        resetConfig(app, versionCode = 35)
        data = File.createTempFile("online-kv", ".json").apply { deleteOnExit() }
        // Port 0 is passed and the real address is read back with baseUrl below, so the tests
        // never name a fixed port.
        server = OnlineKvServer(0, data.toPath())
        // Set in @Before so the host is in place before any test builds AboutActivity and its
        // update check runs.
        System.setProperty(OnlineManager.HOST_PROPERTY, server.baseUrl())
    }

    @After
    fun stop() = server.close()

    @Test
    fun checkUpdateShowsTheNewVersionWhenANewerOneIsServed() {
        // 36 is one above the 35 set in start, so the served version is newer than this one.
        serve(versionCode = 36)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val content = about.findViewById<View>(R.id.check_update_content)
        // The check finishes after setup returns, so the test waits for the content row to appear
        // before checking the rest.
        awaitMain { content.visibility == View.VISIBLE }
        assertEquals(View.GONE, about.findViewById<View>(R.id.check_update_title).visibility)
        // The version line shows the local name and code (2.1, 35), not the served 2.2 or 36.
        assertEquals("Version 2.1 (35)", about.findViewById<TextView>(R.id.about_app_version).text.toString())
    }

    @Test
    fun checkUpdateSaysUpToDateWhenTheServedVersionIsThisOne() {
        // Serving the same code 35 means there is nothing newer, so the title is shown instead of
        // the content.
        serve(versionCode = 35)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val title = about.findViewById<TextView>(R.id.check_update_title)
        awaitMain { title.text == app.getString(R.string.about_latest_version) }
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(View.GONE, about.findViewById<View>(R.id.check_update_content).visibility)
        // The layout stays clickable after the up-to-date result.
        assertTrue(about.findViewById<View>(R.id.check_update_layout).isClickable)
    }

    @Test
    fun aLinkOpensWebActivityWithItsUrl() {
        serve(versionCode = 35)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.about_license).performClick()
        // Robolectric records the started intent rather than launching it, so the test reads it
        // back and checks its target and data URL.
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals(app.getString(R.string.about_user_protocol_url), intent.dataString)

        // The recorded intent is reused, with a "title" extra added, to build WebActivity by hand
        // as the system would have.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent.putExtra("title", "Agreement")).setup().get()
        val webView = web.findViewById<WebView>(R.id.web_view)
        assertEquals(app.getString(R.string.about_user_protocol_url), shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun clearDataAsksFirstThenClears() {
        serve(versionCode = 35)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // In the first round the dialog is cancelled, and the check confirms it closed without
        // clearing anything. In the second round it is confirmed and the data is cleared.
        about.findViewById<View>(R.id.about_clear_data).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.dialog_cancel).performClick()
        assertTrue(!dialog.isShowing && !shadowOf(am).isApplicationUserDataCleared)

        about.findViewById<View>(R.id.about_clear_data).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        assertTrue(shadowOf(am).isApplicationUserDataCleared)
    }

    /**
     * Writes one app entry keyed by APP_ID and APP_KEY, with an upgradeInfo value in which only
     * versionCode varies. The name 2.2, the URL and the description are fixed.
     */
    private fun serve(versionCode: Int) = data.writeText(
        """{"apps":[{"appId":"${OnlineManager.APP_ID}","appKey":"${OnlineManager.APP_KEY}","keys":{
           "upgradeInfo":{"versionName":"2.2","versionCode":$versionCode,"url":"http://127.0.0.1/y.apk","description":"new"}}}]}"""
    )
}
