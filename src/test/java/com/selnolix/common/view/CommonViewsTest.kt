/*
 * Checks two shared widgets inside a real activity run under Robolectric: the landscape-failure
 * dialog and the title toolbar. The dialog test shows the fragment twice under one tag and runs
 * the main looper after each show so the transactions take effect. It then reads the dialog's text
 * and closes it through its confirm view. The toolbar test sets a title and presses back.
 */
package com.selnolix.common.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selnolix.common.BaseActivity
import com.selnolix.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own created, started and
     * resumed activity.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @Test
    fun landscapeFailDialogShowsItsMessageOnceAndClosesOnConfirm() {
        val fm = activity.supportFragmentManager
        val dialog = LandscapeFailDialog().apply { message = "Turn the phone upright" }
        dialog.show(fm, "LandscapeFailDialog")
        idle()
        LandscapeFailDialog().show(fm, "LandscapeFailDialog")
        idle()

        // Two shows under the same tag leave one fragment, so the second show must not add another
        // dialog.
        assertEquals(1, fm.fragments.size)
        assertFalse(dialog.isCancelable)
        val shown = dialog.requireDialog()
        assertEquals("Turn the phone upright", shown.findViewById<TextView>(R.id.tv_failure_content).text.toString())

        shown.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertNull(fm.findFragmentByTag("LandscapeFailDialog"))
    }

    @Test
    fun titleToolbarShowsItsTitleAndGoesBack() {
        val toolbar = TitleToolbar(activity)
        activity.setContentView(toolbar)
        toolbar.setTitleText("About")

        assertEquals("About", toolbar.findViewById<TextView>(R.id.base_toolbar_title).text.toString())
        toolbar.findViewById<View>(R.id.base_toolbar_back).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Runs every task queued on the main looper. DialogFragment shows and dismissals are committed
     * as fragment transactions, so without this the assertions would see the old fragment state.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
