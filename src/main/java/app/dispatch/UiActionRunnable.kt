/*
 * Runs one of three UI actions picked by the integer selector: growing a view's margins by the
 * visible system-bar insets, scrolling a media dialog's grid, or handling a cast error in the
 * screen-control activity. Each branch casts the captured receiver and value to its own types, so
 * the selector must match what was posted with it; any other selector does nothing.
 */
package app.dispatch

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import errors.ErrorCodes
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.tool.R
import com.selnolix.tool.media.dlna.MediaListDialog
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.yimultiscreenserver.sdk.util.CastError

/** Runs one of several posted actions, selected by [where], on two captured values. */
class UiActionRunnable(val receiver: Any?, val first: Any?, val where: Int) : Runnable {
    override fun run() {
        when (where) {
            5 -> {
                val view = receiver as View
                val params = first as ViewGroup.MarginLayoutParams
                val insets = ViewCompat.getRootWindowInsets(view)
                // A bar that is hidden, or no insets at all, adds zero; with a visible 24px status
                // bar and a hidden navigation bar, only the top margin grows by 24.
                val top = if (insets != null && insets.isVisible(WindowInsetsCompat.Type.statusBars())) {
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                } else {
                    0
                }
                params.topMargin += top
                val bottom = if (insets != null && insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    0
                }
                params.bottomMargin += bottom
                // The margins were changed in place, so a new layout pass is needed to apply them.
                view.requestLayout()
            }
            6 -> {
                val dialog = receiver as MediaListDialog
                // A null index scrolls to position 0; otherwise it scrolls only when the index
                // differs from the selected position, aligning that item at offset 0.
                val index = first as Int?
                if (index == null || dialog.selectedPosition != index) {
                    (dialog.binding.mediaList.layoutManager as GridLayoutManager)
                        .scrollToPositionWithOffset(index ?: 0, 0)
                }
            }
            7 -> {
                val activity = receiver as ScreenControlActivity
                val error = first as CastError
                activity.stopMirrorToPhone()
                // Switching protocol needs all three conditions; any other error shows the failure
                // dialog.
                if (activity.protocol == "remote_p2p" && !activity.streamReady && ErrorCodes.canFallback(error.sub)) {
                    activity.changeProtocol()
                } else {
                    val dialog = LandscapeFailDialog()
                    val code = ErrorCodes.messageResId(error.sub)
                    // Sub-code 82178 gets the rejection text; a mapped id of zero or less leaves
                    // the dialog's default message.
                    if (error.sub == 82178) {
                        dialog.message = activity.getString(R.string.msg_reason_reject_mirror_to_phone)
                    } else if (code > 0) {
                        dialog.message = activity.getString(code)
                    }
                    dialog.show(activity.getSupportFragmentManager(), "LandscapeFailDialog")
                }
            }
        }
    }
}
