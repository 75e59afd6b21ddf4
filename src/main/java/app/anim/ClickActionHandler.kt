/*
 * Handles view clicks by integer action id, casting the stored target to the screen type that id
 * expects and running one action on it. The ids cover leaving a failed connection for home,
 * closing install and document screens, skipping a DLNA video forward, opening the user protocol
 * page and dismissing dialogs. Any id without its own case treats the target as a privacy bottom
 * sheet. A target of the wrong type throws a ClassCastException at click time.
 */
package app.anim

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.tool.R
import com.selnolix.tool.app.InstallLoadingDialog
import com.selnolix.tool.file.DocumentActivity
import com.selnolix.tool.media.dlna.DlnaState
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.yimultiscreen.person.about.AboutActivity
import com.selnolix.yimultiscreen.person.about.AboutDialog
import com.selnolix.yimultiscreen.person.about.WebActivity
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet
import app.remote2.ServiceHub
import app.remote2.DataSender
import java.util.Locale
import app.ui.UrlUtil

class ClickActionHandler(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            1 -> { (target as ConnectFailDialog).let{ fragment ->
                fragment.dismiss()
                fragment.requireActivity().startActivity(
                    Intent("intent.action.yimultiscreen.HOME").apply {
                        setPackage(fragment.requireActivity().packageName)
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                ) }
            }
            2 -> { val dialog = target as InstallLoadingDialog
                // Runs retry first, then cancel, and only then closes the dialog.
                dialog.onRetry.invoke()
                dialog.onCancel.invoke()
                dialog.dismiss()
            }
            3 -> { (target as DocumentActivity).run{ shareViewModel
                DataSender.getInstance().exitDocument()
                // Removes this key's entry from the hub's handlers map before the activity
                // finishes.
                ServiceHub.getInstance().handlers.remove(16389)
                finish()
            } }
            4 -> { (target as VideoCastFragment).let{
                val curTime = it.positionInfo?.relTime ?: it.resources.getString(R.string.media_default_time)
                val totalTime = it.binding.progressView.totalTimeStr
                // Both times must be "H:M:S" strings, because fewer than three parts or a
                // non-number part throws.
                val (cHour,cMin, cSec) = curTime.split(":").run {
                    Triple(this[0].toInt(), this[1].toInt(), this[2].toInt())
                }
                val (tHour,tMin, tSec) = totalTime.split(":").run {
                    Triple(this[0].toInt(), this[1].toInt(), this[2].toInt())
                }
                // Skips 15 seconds ahead, so "00:59:50" gives 3605 seconds, formatted as
                // "01:00:05".
                val totalSec = 3600 * cHour + 60 * cMin + cSec + 15
                val curTimeStr = String.format(Locale.CHINA, "%02d:%02d:%02d",totalSec / 3600 % 24, totalSec % 3600 / 60,totalSec % 60)
                val totalTimeSec = 3600 * tHour + 60 * tMin + tSec
                // A target past the end is capped to the total time: 3605 against a total of
                // "01:00:00" (3600) seeks to "01:00:00".
                val seekTimeStr = if(totalSec > totalTimeSec) totalTime else curTimeStr
                Log.d(it.logTag, "fastForward: $seekTimeStr")
                DlnaState.currentDevice?.seekTo(seekTimeStr)
            } }
            5 -> { val t = target as SelectDirActivity
                t.finish() }
            6 -> { (target as AboutActivity).apply{ val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", this.getString(com.selnolix.yimultiscreen.R.string.about_user_protocol))
                intent.data = Uri.parse(UrlUtil.buildUrl(this.getString(com.selnolix.yimultiscreen.R.string.about_user_protocol_url)))
                startActivity(intent)
            } }
            7 -> { (target as AboutDialog).dismiss() }
            else -> { val t = target as PrivacyBottomSheet
                t.requireActivity().finish()
            }
        }
    }
}
