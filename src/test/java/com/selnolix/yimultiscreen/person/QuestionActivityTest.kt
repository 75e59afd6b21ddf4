/*
 * Checks that tapping a row of the FAQ list opens and closes its answer. The RecyclerView is
 * measured and laid out by hand at 1080×1920 so that view holders exist, and then the first
 * holder's binding is inspected. The tap helper sends a down and an up touch and then runs 500 ms
 * of main-looper time so that the expand or collapse animation finishes before the assertions.
 */
package com.selnolix.yimultiscreen.person

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.person.question.QuestionActivity
import com.selnolix.yimultiscreen.person.question.QuestionAdapter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {
    @Test
    fun tappingAQuestionExpandsAndCollapsesItsAnswer() {
        val faq = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.question_list)
        // Without this explicit measure and layout the list creates no holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(8, list.adapter!!.itemCount)
        val item = (list.findViewHolderForAdapterPosition(0) as QuestionAdapter.QuestionHolder).binding
        assertEquals(faq.getString(R.string.question_1), item.answerText.text.toString())
        assertEquals(faq.getString(R.string.recommands_1), item.questionText.text.toString())
        fun margin() = (item.itemRoot.layoutParams as RelativeLayout.LayoutParams).topMargin
        // When collapsed, the answer area is hidden by a negative top margin rather than by
        // visibility.
        assertTrue(margin() < 0)

        tap(item.itemLayout)
        assertEquals(0, margin())
        assertEquals(View.VISIBLE, item.divider.visibility)
        assertEquals(1f, item.questionText.alpha)
        assertEquals(180f, item.arrowIcon.rotation)

        tap(item.itemLayout)
        // After collapsing, the margin equals minus the root's height. For example, a root 200 px
        // tall ends at a top margin of -200.
        assertEquals(-item.itemRoot.height, margin())
        assertEquals(View.GONE, item.divider.visibility)
        assertEquals(0f, item.arrowIcon.rotation)
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        // Both events land at (5, 5) inside the view, 50 ms apart, so the view treats the pair as
        // one click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Advances the main looper clock by 500 ms so that posted animation frames run before the
        // test reads the layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}
