/*
 * Covers MainActivity's first run: the privacy sheet, the home guide, and declining. start()
 * clears RemoteServerManager's instance, builds the activity and drains the main looper so the
 * PrivacyBottomSheet fragment is attached, then returns both. Nothing marks the guides seen here,
 * so the sheet shows. Agreeing writes privacy_guide_version to the main_activity preferences, four
 * taps walk the guide until home_guide_version is written, and cancelling finishes the activity.
 */
package com.selnolix.yimultiscreen

import app.remote.RemoteServerManager
import android.os.Looper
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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    @org.junit.After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun start(): Pair<MainActivity, PrivacyBottomSheet> {
        RemoteServerManager.instance = null
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless exactly one PrivacyBottomSheet is attached.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomSheet>().single()
    }

    @Test
    fun firstRunAgreesToThePrivacySheetThenWalksTheGuideToTheMainScreen() {
        start()
        // turning the phone brings the sheet back
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomSheet>().single()
        sheet.binding.titleView.performClick()
        assertEquals(View.VISIBLE, sheet.binding.tip.root.visibility)

        val body = sheet.binding.bodyView
        (body.text as Spanned).getSpans(0, 1, ClickableSpan::class.java).single().onClick(body)
        sheet.binding.titleView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = activity.getSharedPreferences("main_activity", 0)
        assertEquals(1, prefs.getInt("privacy_guide_version", 0))

        // Each tap lands on the center of the root. After four taps the guide version is stored
        // and the media_cast_pull text exists.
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
}
