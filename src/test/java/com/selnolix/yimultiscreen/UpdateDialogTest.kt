/*
 * Checks that a forced update in OnlineConfig's upgradeInfo makes MainActivity show an AboutDialog
 * that cannot be cancelled. The guides are marked seen and the JSON is set on the singleton before
 * the activity is built. The main looper and Compose are then drained so the dialog exists before
 * ShadowDialog.getLatestDialog is read.
 */
package com.selnolix.yimultiscreen

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.online.OnlineConfig
import com.selnolix.yimultiscreen.person.about.AboutDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A class of its own (so a JVM of its own): the dialog's marquee runs in GlobalScope for the process's life. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class UpdateDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aForcedUpdateShowsTheUpdateDialogThatCannotBeDismissed() {
        val app = ApplicationProvider.getApplicationContext<YiApplication>()
        // Without this the privacy sheet would open first, as the helper's own comment says.
        DeviceMenuTest.pastTheGuides(app)
        OnlineConfig.SingletonHolder.INSTANCE.upgradeInfo =
            """{"url":"http://127.0.0.1/app.apk","description":"Fixes","versionName":"9.9","versionCode":99,"forced":true}"""
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AboutDialog)
        // A dialog that is not cancelable ignores the back key and taps outside it.
        assertFalse(shadowOf(dialog).isCancelable)
    }
}
