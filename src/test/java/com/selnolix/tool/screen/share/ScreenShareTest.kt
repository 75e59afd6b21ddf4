/*
 * Drives mirroring from the phone to a FakeTv under Robolectric, from the activity's checks
 * through the capture prompt, the foreground service and the floating bubble with its notes, to
 * stopping. Setup starts the fake TV and connects SmartControlViewModel to it. It then waits until
 * the link is up and BusinessManager's flags allow mirroring. GrantedProjection lets the granted
 * prompt yield a MediaProjection. Each mirror follows the same order: build ScreenShareActivity,
 * answer the prompt in grantCapture, then read the frames the TV received, the manager's state and
 * the toasts. BusinessManager, CaptureManager, ScreenShareManager and FloatingView live for the
 * whole process, so setup and teardown reset what the tests change.
 */
package com.selnolix.tool.screen.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import java.lang.reflect.Proxy
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.remote2.ConnectedDevice
import business.BusinessManager
import com.selnolix.media.library.capture.CaptureManager
import com.selnolix.media.library.capture.CapturePermissionActivity
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import faketv.FakeTv
import faketv.device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** Mirroring the phone to the TV (local) against the fake TV and the media library's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScreenShareTest.GrantedProjection::class])
class ScreenShareTest {
    /** The system's screen projection for a granted capture prompt (Robolectric has none). */
    @Implements(MediaProjectionManager::class)
    class GrantedProjection {
        /**
         * Robolectric sends MediaProjectionManager.getMediaProjection here. resultCode and
         * resultData are ignored, so every call returns a new projection built on a proxy token.
         */
        @Implementation
        fun getMediaProjection(resultCode: Int, resultData: Intent): MediaProjection {
            val impl = Class.forName("android.media.projection.IMediaProjection")
            // Each call on the token is answered by the method's return type: true for boolean, 0
            // for int, and null for the rest, which covers void methods.
            val token = Proxy.newProxyInstance(impl.classLoader, arrayOf(impl)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> true
                    Integer.TYPE -> 0
                    else -> null
                }
            }
            // The constructor that takes a Context and an IMediaProjection is not public, so it is
            // called through reflection with the application context.
            return ReflectionHelpers.callConstructor(MediaProjection::class.java,
                ReflectionHelpers.ClassParameter.from(Context::class.java, ApplicationProvider.getApplicationContext<Context>()),
                ReflectionHelpers.ClassParameter(impl, token))
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var tv: FakeTv
    private val vm = SmartControlViewModel()

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        // The remote config's switch for this feature is on (another test may have left it off).
        BusinessManager.getInstance().enableMirrorToDevice = true
        vm.connect(app, tv.device, true)
        // The link is ready in three steps. First the search client reports Connected. Then the
        // fake TV receives a 0x6255 frame within 5000 ms. Finally, after the main looper drains,
        // the device singleton reports connected, mirroring is allowed and castOnlyState is false;
        // theChecksStopBeforeCapture shows that castOnlyState true makes the activity refuse.
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        tv.awaitFrame(0x6255, 5000)
        val flags = BusinessManager.getInstance()
        await { idle(); ConnectedDevice.getInstance().isConnected && flags.mirrorToDeviceAllowed.value == true && flags.castOnlyState.value == false }
        // With the overlay permission granted, the activity goes on to the capture prompt;
        // theChecksStopBeforeCapture turns it off to reach the settings page instead.
        ShadowSettings.setCanDrawOverlays(true)
        // The capture manager is a process singleton: it must prompt through this test's application.
        ReflectionHelpers.setStaticField(CaptureManager::class.java, "sInstance", null)
    }

    @After
    fun close() {
        // Disconnects before closing the TV. It then restores the two flags that
        // theChecksStopBeforeCapture changes, because BusinessManager outlives the test and a
        // failed assertion there would leave them changed.
        vm.disconnect(app, true)
        tv.close()
        BusinessManager.getInstance().castState.value = true
        BusinessManager.getInstance().castOnlyState.value = false
    }

    @Test
    fun mirrorsThePhoneWithTheBubbleAndNotesAndStopTellsTheTv() {
        val manager = ScreenShareManager.InstanceHolder.INSTANCE
        Robolectric.buildActivity(ScreenShareActivity::class.java, Intent(app, ScreenShareActivity::class.java)).setup()
        grantCapture()

        // Robolectric records a started service without running it. So only its class is checked
        // here, and the service is then created by hand to see its foreground notification.
        assertEquals(ScreenShareService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.buildService(ScreenShareService::class.java).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // awaitFrame returns the next 0x6254 frame the TV received within 5000 ms. Its text is
        // {"state":true} when mirroring starts and {"state":false} when it stops.
        assertEquals("{\"state\":true}", tv.awaitFrame(0x6254, 5000).text())
        await { idle(); manager.isMirroring }
        assertNotNull(manager.screenSource)

        // The bubble shows folded; a tap unfolds it, the fold button folds it again.
        val bubble = FloatingView.instance!!
        assertTrue(bubble.attached)
        tap(bubble.rootView)
        // Data binding applies changes later, so pending bindings run before each visibility is
        // read.
        bubble.binding.executePendingBindings()
        assertEquals(View.VISIBLE, bubble.binding.unfoldLayout.root.visibility)
        bubble.binding.unfoldLayout.btnFold.performClick()
        bubble.binding.executePendingBindings()
        assertEquals(View.GONE, bubble.binding.unfoldLayout.root.visibility)

        // The note opens a drawing window over the screen; a stroke is drawn in it.
        bubble.binding.noteLayout.btnNote.performClick()
        val note = bubble.noteWindows[0]
        assertTrue(note.shown)
        val t = SystemClock.uptimeMillis()
        // The stroke goes from (100, 100) to (300, 240), 20 ms after the down event. Drawing into
        // a 400 by 400 bitmap runs the view's drawing, and a non-empty path shows the move was
        // recorded.
        note.noteView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        note.noteView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300f, 240f, 0))
        note.noteView.draw(Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)))
        assertFalse(note.noteView.path.isEmpty)
        assertEquals(true, bubble.binding.note)

        // Stop ends the source, closes the bubble and tells the TV.
        bubble.binding.unfoldLayout.btnShare.performClick()
        assertEquals("{\"state\":false}", tv.awaitFrame(0x6254, 5000).text())
        assertNull(manager.screenSource)
        assertNull(FloatingView.instance)
        assertFalse(manager.isMirroring)

        // A refusal from the TV shows its message and stops the mirror.
        mirrorAnswered(-1, R.string.msg_verify_reject_current_source_fail)
        // A TV that reports the phone's link gone stops the whole mirror with its own message.
        mirrorAnswered(-2, R.string.remote_device_disconnected)
    }

    /** Starts a mirror that the TV answers with [result]; the toast shows [message] and no source is left. */
    private fun mirrorAnswered(result: Int, message: Int) {
        // Set before the activity starts, so the fake TV answers the next mirror request with this
        // result; -1 and -2 are the two answers the test checks.
        tv.mirrorResult = result
        Robolectric.buildActivity(ScreenShareActivity::class.java, Intent(app, ScreenShareActivity::class.java)).setup()
        grantCapture()
        tv.awaitFrame(0x6254, 5000)
        await { idle(); ShadowToast.getTextOfLatestToast() == app.getString(message) }
        assertNull(ScreenShareManager.InstanceHolder.INSTANCE.screenSource)
    }

    @Test
    fun theChecksStopBeforeCapture() {
        // castState false yields the switch-off message. It is set back to true before
        // castOnlyState is tried, so each refusal has one cause.
        val tvOff = BusinessManager.getInstance().castState
        tvOff.value = false
        assertEquals(app.getString(R.string.tv_screen_mirroring_switch_off), refusal())
        tvOff.value = true
        BusinessManager.getInstance().castOnlyState.value = true
        assertEquals(app.getString(R.string.screen_limit_later), refusal())
        BusinessManager.getInstance().castOnlyState.value = false

        // Without the overlay permission its settings page opens; coming back without it refuses.
        ShadowSettings.setCanDrawOverlays(false)
        val screen = Robolectric.buildActivity(ScreenShareActivity::class.java, Intent(app, ScreenShareActivity::class.java)).setup()
        // Settings opens for a result. Answering it with RESULT_CANCELED while the permission is
        // still off shows the refusal toast and finishes the activity.
        val settings = shadowOf(screen.get()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)
        shadowOf(screen.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.permission_overlay_disagree_tips), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.get().isFinishing)

        // Not connected: home opens to pick a TV first.
        vm.disconnect(app, true)
        val home = Robolectric.buildActivity(ScreenShareActivity::class.java, Intent(app, ScreenShareActivity::class.java)).setup()
        val next = shadowOf(home.get()).nextStartedActivity
        assertEquals("intent.action.yimultiscreen.HOME", next.action)
        assertEquals("intent.action.yimultiscreen.MIRROR", next.getStringExtra("startAction"))
    }

    private fun refusal(): String {
        val screen = Robolectric.buildActivity(ScreenShareActivity::class.java, Intent(app, ScreenShareActivity::class.java)).setup()
        assertTrue(screen.get().isFinishing)
        // peekNextStartedActivity leaves the intent queued, and takeIf turns any other started
        // activity into null, so only a capture prompt fails the check.
        assertNull(shadowOf(app).peekNextStartedActivity()?.takeIf { it.component?.className == CapturePermissionActivity::class.java.name })
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** The system's capture prompt answers yes (Robolectric's projection shadow). */
    private fun grantCapture() {
        val prompt = shadowOf(app).nextStartedActivity
        assertEquals(CapturePermissionActivity::class.java.name, prompt.component!!.className)
        // The capture activity asks for a result when it starts. Answering that request with
        // RESULT_OK and an empty Intent is the grant; GrantedProjection ignores the Intent's
        // contents.
        val capture = Robolectric.buildActivity(CapturePermissionActivity::class.java, prompt).setup().get()
        val request = shadowOf(capture).nextStartedActivityForResult
        shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK, Intent())
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to 10 seconds and fails with "timed out" after that. The condition
     * is checked before the deadline, so one that is already true returns at once. This await does
     * not drain the looper itself, so callers put idle() in their conditions.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
