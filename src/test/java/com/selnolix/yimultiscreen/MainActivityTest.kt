package com.selnolix.yimultiscreen

import android.os.Looper
import app.online.OnlineConfig
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun start(): Pair<MainActivity, PrivacyBottomSheet> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomSheet>().single()
    }

    @Test
    fun firstRunAgreesToThePrivacySheetThenWalksTheGuideToTheMainScreen() {
        val (activity, sheet) = start()
        sheet.binding.titleView.performClick()
        assertEquals(View.VISIBLE, sheet.binding.tip.root.visibility)

        val body = sheet.binding.bodyView
        (body.text as Spanned).getSpans(0, 1, ClickableSpan::class.java).single().onClick(body)
        sheet.binding.titleView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = activity.getSharedPreferences("main_activity", 0)
        assertEquals(1, prefs.getInt("privacy_guide_version", 0))

        repeat(4) { compose.onRoot().performTouchInput { click(center) } }
        compose.waitForIdle()
        assertEquals(1, prefs.getInt("home_guide_version", 0))
        compose.onNodeWithText(activity.getString(R.string.media_cast_pull)).assertExists()
    }

    @Test
    fun decliningThePrivacySheetFinishes() {
        val (activity, sheet) = start()
        sheet.binding.cancelButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aForcedUpdateShowsTheUpdateDialogThatCannotBeDismissed() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<YiApplication>()
        app.getSharedPreferences("main_activity", 0).edit()
            .putInt("privacy_guide_version", 1).putInt("home_guide_version", 1).commit()
        OnlineConfig.SingletonHolder.INSTANCE.upgradeInfo =
            """{"url":"http://127.0.0.1/app.apk","description":"Fixes","versionName":"9.9","versionCode":99,"forced":true}"""
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog is com.selnolix.yimultiscreen.person.about.AboutDialog)
        assertTrue(!shadowOf(dialog).isCancelable)
        OnlineConfig.SingletonHolder.INSTANCE.upgradeInfo = ""
    }
}
