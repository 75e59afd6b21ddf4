/*
 * run starts a FakeTv on loopback, points the search and local-IP properties at it, and calls
 * DeviceMenuTest.onWifi with "HomeWiFi". It then walks MainActivity's first start, dumping the
 * screen after each step, and in finally it shuts down the search and closes the TV. writeViews
 * dumps a View hierarchy, which is used for the privacy dialog. writeCompose dumps the Compose
 * semantics tree. Both hand a bitmap from draw to png. idle runs the main looper and then waits
 * for Compose, and await repeats idle until its condition holds or ten seconds pass.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.selnolix.yimultiscreen.DeviceMenuTest
import com.selnolix.yimultiscreen.MainActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.YiApplication
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet
import faketv.FakeTv
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`): boots YiApplication and MainActivity
 * in Robolectric (the host) with the fake TV from stubs/ on loopback, and goes through the start as
 * a first-run user does: privacy sheet, agree, the four guide pages, the main screen, the device
 * menu. At each step it writes what the screen shows to target/start/: the view or semantics tree
 * as text (NN-step.txt) and a screenshot (NN-step.png).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Created when the class is constructed, relative to the working directory. Each run
     * overwrites files with the same name.
     */
    private val out = File("target/start").apply { mkdirs() }
    /**
     * Set in run before any writeCompose call, because writeCompose draws this activity's window.
     */
    private lateinit var activity: MainActivity

    @Test
    fun run() {
        val tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.search.address", "127.0.0.1")
        System.setProperty("yms.search.port", tv.searchPort().toString())
        System.setProperty("yms.local.ip", "127.0.0.1")
        val app = ApplicationProvider.getApplicationContext<YiApplication>()
        DeviceMenuTest.onWifi(app, "HomeWiFi")
        try {
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idle()
            // single() fails unless exactly one privacy sheet is attached after the first idle.
            val sheet = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomSheet>().single()
            // The sheet lives in its own dialog window, so that window's decor view is dumped
            // rather than the activity's.
            writeViews("01-privacy", sheet.requireDialog().window!!.decorView)

            val body = sheet.binding.bodyView
            (body.text as Spanned).getSpans(0, 1, ClickableSpan::class.java).single().onClick(body)
            sheet.binding.titleView.performClick()
            idle()
            // Pages 1 to 4 become files 02-guide-1 to 05-guide-4. After each dump, a tap at the
            // centre of the root moves to the next page.
            for (page in 1..4) {
                writeCompose("%02d-guide-%d".format(page + 1, page))
                compose.onRoot().performTouchInput { click(center) }
            }
            // Confirms the main screen was reached before it is dumped as 06-main.
            compose.onNodeWithText(activity.getString(R.string.media_cast_pull)).assertExists()
            writeCompose("06-main")

            compose.onNodeWithText(activity.getString(R.string.menu_connect_tv)).performClick()
            // The device list fills in as discovery runs, so the dump waits until the fake TV's
            // name appears.
            await { compose.onAllNodesWithText("Living Room TV").fetchSemanticsNodes().isNotEmpty() }
            writeCompose("07-device-menu")
        } finally {
            app.searchRepo.shutdown()
            tv.close()
        }
    }

    private fun writeCompose(name: String) {
        compose.waitForIdle()
        // The unmerged tree with unlimited depth prints every node, including children folded into
        // merged nodes.
        File(out, "$name.txt").writeText(compose.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE) + "\n")
        png(name, draw(activity.window.decorView))
    }

    private fun draw(root: View): Bitmap {
        // Both sizes are raised to at least 1, because createBitmap throws on a zero width or
        // height, such as a view that has not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    private fun writeViews(name: String, root: View) {
        val text = StringBuilder()
        fun walk(v: View, depth: Int) {
            // A view that is not VISIBLE is skipped along with its whole subtree.
            if (v.visibility != View.VISIBLE) return
            text.append("  ".repeat(depth)).append(v.javaClass.simpleName)
            // Views with an id get " #" followed by their resource entry name. TextViews with text
            // get that text in quotes.
            if (v.id != View.NO_ID) text.append(" #").append(v.resources.getResourceEntryName(v.id))
            if (v is TextView && v.text.isNotEmpty()) text.append(" \"").append(v.text).append('"')
            text.append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(root, 0)
        File(out, "$name.txt").writeText(text.toString())
        png(name, draw(root))
    }

    private fun png(name: String, bitmap: Bitmap) =
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The main looper runs first so that posted work is done before Compose is asked to
        // settle.
        compose.waitForIdle()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            idle()
            // check throws IllegalStateException with "timed out". The condition is tried again
            // after every idle until the ten-second deadline.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
