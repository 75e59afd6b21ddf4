package app.anim

import android.app.Activity
import android.view.View
import app.ui.UrlUtil
import com.selnolix.common.view.TitleToolbar
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.yimultiscreen.person.about.AboutActivity

/**
 * kind decides how target is cast; a kind paired with the wrong target type throws
 * ClassCastException on click. Any kind above 6 falls through to the AboutActivity branch.
 */
class ViewClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // TitleToolbar: finishes the hosting activity
            1 -> {
                val toolbar = target as TitleToolbar
                val context = toolbar.context
                // When mContext is not an Activity, the click does nothing.
                if (context is Activity) {
                    context.finish()
                }
            }
            6 -> {
                val activity = target as ScreenControlActivity
                activity.finish()
            }
            // AboutActivity: opens a link in the browser
            else -> {
               val activity = target as AboutActivity
                activity.startActivity(
                    android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                        data = android.net.Uri.parse(UrlUtil.buildUrl(activity.getString(2131755335)))
                    }
                )
            }
        }
    }
}
