/*
 * Calls the cast page's click handlers directly as functions. Plain mutableStateOf holders stand
 * in for the remote-link, cast and castOnly states, and a Robolectric ComponentActivity serves as
 * context. Each result is read from the latest toast or from the next activity the context
 * started. connected() puts SearchClient.stateFlow into Connected with an SDK8 device. Because
 * that flow and the BusinessManager flags are shared singletons, @After sets the flow back to
 * NotConnected.NoError and re-allows capture and share.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.mutableStateOf
import business.BusinessManager
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.Device
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.image.capture.ScreenShotActivity
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The cast page's gates: remote link, the TV's flags, cast-only mode. */
@RunWith(RobolectricTestRunner::class)
class CastGatingTest {
    /**
     * A real activity is used so that started intents can be read back through
     * shadowOf(app).nextStartedActivity.
     */
    private val app = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
    private val model = SmartControlViewModel()
    /**
     * The starting states are: no remote link, cast on, and not cast-only.
     */
    private val remote = mutableStateOf(false)
    private val cast = mutableStateOf(true)
    private val castOnly = mutableStateOf(false)
    private val bm = BusinessManager.getInstance()

    private fun connected() {
        SearchClient.stateFlow.value = ConnectionState.Connected(Device.SDK8("TV", "127.0.0.1", "02:00:00:00:00:09"))
    }

    @After
    fun reset() {
        SearchClient.stateFlow.value = ConnectionState.NotConnected.NoError
        bm.imageCaptureAllowed.value = true
        bm.imageShareAllowed.value = true
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun screenshotIsRefusedOnTheRemoteLinkAndWhenTheTvForbidsIt() {
        connected()
        remote.value = true
        // The remote link is refused first, with dlna_connecting_toast, even though capture is
        // allowed at this point.
        ScreenShotClickHandler(remote, app, model)()
        assertEquals(app.getString(R.string.dlna_connecting_toast), toast())

        remote.value = false
        // With the remote link off, a TV that forbids capture gets image_share_ban.
        bm.imageCaptureAllowed.value = false
        ScreenShotClickHandler(remote, app, model)()
        assertEquals(app.getString(R.string.image_share_ban), toast())

        bm.imageCaptureAllowed.value = true
        ScreenShotClickHandler(remote, app, model)()
        // Once every gate passes, the handler starts ScreenShotActivity.
        assertEquals(ScreenShotActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun photosNeedACastThatIsNotCastOnly() {
        connected()
        // With cast off, the handler only shows the hint toast.
        cast.value = false
        CastDirClickHandler(remote, app, model, cast, castOnly)()
        assertEquals(app.getString(R.string.dlna_disconnect_hint), toast())

        cast.value = true
        castOnly.value = true
        CastDirClickHandler(remote, app, model, cast, castOnly)()
        assertEquals(app.getString(R.string.only_allow_pro_casting), toast())
        // The cast-only refusal shows its toast and starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        castOnly.value = false
        CastDirClickHandler(remote, app, model, cast, castOnly)()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SelectDirActivity::class.java.name, intent.component!!.className)
        // Photos are opened with shareType 0. The -1 default would make the check fail if the
        // extra were missing.
        assertEquals(0, intent.getIntExtra("shareType", -1))
    }

    @Test
    fun theDocumentButtonRefusesACastOnlyTv() {
        connected()
        // File sharing is allowed here, so the refusal that follows can only come from castOnly.
        bm.fileShareAllowed.value = true
        castOnly.value = true
        CastButtonClick(remote, app, model, cast, castOnly)()
        assertEquals(app.getString(R.string.connected_device_is_tv), toast())
    }
}
