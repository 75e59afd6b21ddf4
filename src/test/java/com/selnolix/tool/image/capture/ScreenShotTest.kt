/*
 * Checks the screenshot screen against a connected FakeTv. Opening ScreenShotActivity requests a
 * shot during setup, and the test reads the outcome from the view model's isCapturing and
 * isSuccess flags, the image view, toasts and MediaStore. Setup sets yms.local.ip to loopback,
 * grants the media read permissions and waits for Connected; teardown disconnects and then closes
 * the TV. The tests cover a shot, a retake and a save, then a refusal by the TV, an answer with no
 * image address, and a failed write that must leave MediaStore empty.
 */
package com.selnolix.tool.image.capture

import android.Manifest
import android.content.ContentUris
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.YiApplication
import faketv.FakeTv
import faketv.device
import faketv.await
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreenShotTest {
    private lateinit var tv: FakeTv
    private lateinit var app: YiApplication
    private val control = SmartControlViewModel()

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        // The local address property is set before connecting, so it is already in place when the
        // connection and the first request are made.
        System.setProperty("yms.local.ip", "127.0.0.1")
        app = ApplicationProvider.getApplicationContext()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        control.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
    }

    @After
    fun disconnect() {
        control.disconnect(app, true)
        tv.close()
    }

    @Test
    fun showsTheTvsImageShootsAgainAndSavesItToMediaStore() {
        val activity = Robolectric.buildActivity(ScreenShotActivity::class.java).setup().get()
        await { activity.viewModel.isSuccess.value == true }
        assertTrue(activity.binding.screenshotImage.drawable != null)
        // tv.screenshots counts the shots the TV has produced, so opening the screen led to
        // exactly one request.
        assertEquals(1, tv.screenshots)

        activity.timeoutMs = 0
        activity.binding.controlButton.performClick()
        // isCapturing is already true straight after the click, before the TV can answer, so the
        // click itself sets it.
        assertEquals(true, activity.viewModel.isCapturing.value)
        await { activity.viewModel.isSuccess.value == true && tv.screenshots == 2 }
        // The retake is fetched over HTTP by a numbered path, and the second shot is number 2.
        assertTrue(tv.httpRequests.contains("/screenshot/2.png"))

        // "save" writes the served bytes as one new image in MediaStore, under Pictures/<package>
        activity.binding.viewButton.performClick()
        // The save finishes off the test thread, so the test waits for the toast whose text starts
        // with "Saved to".
        await { ShadowToast.getTextOfLatestToast()?.startsWith("Saved to") == true }
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH), null, null, null)!!.use {
            // Exactly one row exists, so the save inserted one image and nothing else.
            assertEquals(1, it.count)
            it.moveToFirst()
            // The cursor columns follow the projection order: index 0 is _ID and index 1 is
            // RELATIVE_PATH.
            assertEquals("Pictures/" + app.packageName, it.getString(1))
            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            // The stored image must equal tv.screenshotPng byte for byte, so nothing re-encodes it
            // on the way.
            assertArrayEquals(tv.screenshotPng, activity.contentResolver.openInputStream(uri)!!.readBytes())
        }
    }

    @Test
    fun aRefusalShowsTheFailureText() {
        // The refusal is set before the activity is built, because the first request goes out
        // during setup.
        tv.refuseScreenshot = true
        val activity = Robolectric.buildActivity(ScreenShotActivity::class.java).setup().get()
        await { ShadowToast.getTextOfLatestToast() == app.getString(com.selnolix.tool.R.string.shot_screen_fail) }
        assertEquals(false, activity.viewModel.isCapturing.value)
        assertEquals(false, activity.viewModel.isSuccess.value)
        // The nullable cast passes when there is no drawable, and when a BitmapDrawable is shown
        // its bitmap must be null.
        assertNull((activity.binding.screenshotImage.drawable as BitmapDrawable?)?.bitmap)
    }

    @Test
    fun anAnswerWithoutImageAddressShowsTheFailureText() {
        val activity = Robolectric.buildActivity(ScreenShotActivity::class.java).setup().get()
        await { activity.viewModel.isSuccess.value == true }
        // After one success, the TV pushes a 0xE200 answer whose JSON carries only return 0. That
        // alone must switch the screen to the failure toast and clear isCapturing.
        tv.sendToPhone(0xE200, "{\"return\":0}".toByteArray())
        await { ShadowToast.getTextOfLatestToast() == app.getString(com.selnolix.tool.R.string.shot_screen_fail) }
        assertEquals(false, activity.viewModel.isCapturing.value)
    }

    @Test
    fun aFailedWriteRemovesTheRowAndSaysSo() {
        val activity = Robolectric.buildActivity(ScreenShotActivity::class.java).setup().get()
        await { activity.viewModel.isSuccess.value == true }
        // the first row MediaStore hands out cannot be written
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)) { throw IllegalStateException("storage full") }
        activity.binding.viewButton.performClick()
        await { ShadowToast.getTextOfLatestToast() == app.getString(com.selnolix.tool.R.string.shot_screen_save_fail) }
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            // No row is left, so the row inserted before the failed write was deleted again.
            assertEquals(0, it.count)
        }
    }
}
