package app.anim

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.StoragePermissions
import app.ui.UrlUtil
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.selnolix.common.view.TitleToolbar
import com.selnolix.tool.app.AppInstallActivity
import com.selnolix.tool.app.InstallTipsDialog
import com.selnolix.tool.file.CastingFragment
import com.selnolix.tool.file.SensorController
import com.selnolix.tool.image.capture.SaveToPhoneCoroutine
import com.selnolix.tool.image.capture.ScreenShotActivity
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.yimultiscreen.person.about.AboutActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.r0_2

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
            // StyledPlayerControlView
            0 -> StyledPlayerControlView.a(target as StyledPlayerControlView)
            // TitleToolbar: finishes the hosting activity
            1 -> {
                val toolbar = target as TitleToolbar
                val context = toolbar.context
                // When mContext is not an Activity, the click does nothing.
                if (context is Activity) {
                    context.finish()
                }
            }
            // AppInstallSourceDialog: opens AppInstallActivity
            2 -> {
                val context = target as Context
                context.startActivity(android.content.Intent(context, AppInstallActivity::class.java))
            }
            // InstallTipsDialog: runs the callback and dismisses
            3 -> {
                val dialog = target as InstallTipsDialog
                dialog.onConfirm()
                dialog.dismiss()
            }
            // CastingFragment
            4 -> {
                val fragment = target as CastingFragment
                SensorController.sendCurrentCastState(false)
            }
            // ScreenShotActivity: at most one click per second
            5 -> {
                val context = target as ScreenShotActivity
                // intervalMs holds the last accepted click time; with one at 1000 ms, a click at
                // 1500 ms is dropped because 500 < 1000.
                if (System.currentTimeMillis() - context.intervalMs < 1000L) return
                context.intervalMs = System.currentTimeMillis()
                // Without media access the click only requests permission, so saving needs another
                // click once access is granted.
                if (!StoragePermissions.hasMediaAccess(context)) {
                    StoragePermissions.requestMediaPermissions(context.permissionLauncher)
                } else {
                    // Saving runs in lifecycleScope, so it is cancelled if the activity is
                    // destroyed.
                    context.lifecycleScope.launch(context = r0_2.b_3) { SaveToPhoneCoroutine(context) }
                }
            }
            // ScreenControlActivity: finishes the activity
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
