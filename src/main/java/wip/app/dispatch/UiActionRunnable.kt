package app.dispatch

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// wip copy of src/main/java/app/dispatch/UiActionRunnable.kt (branches of this branch's screens
// only), removed at merge

/** Runs one of several posted actions, selected by [where], on two captured values. */
class UiActionRunnable(val receiver: Any?, val first: Any?, val where: Int) : Runnable {
    override fun run() {
        when (where) {
            5 -> {
                val view = receiver as View
                val params = first as ViewGroup.MarginLayoutParams
                // Insets are null while the view is detached; then both margin additions are 0.
                val insets = ViewCompat.getRootWindowInsets(view)
                val top = if (insets != null && insets.isVisible(WindowInsetsCompat.Type.statusBars())) {
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                } else {
                    0
                }
                // Margins are added to, not set, so running this twice on the same params doubles
                // the offset.
                params.topMargin += top
                val bottom = if (insets != null && insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    0
                }
                params.bottomMargin += bottom
                // The margin changes take effect only after the layout pass this requests.
                view.requestLayout()
            }
        }
    }
}
