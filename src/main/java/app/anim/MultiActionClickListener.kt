/*
 * Handles clicks by integer action id, casting the target to the screen type each id expects. The
 * ids finish or cancel install dialogs, send a page key for document casting, step through the
 * cast image or video list and check for updates. Any other id runs the target as a plain
 * function.
 */
package app.anim

import android.util.Log
import android.view.View
import com.selnolix.networklibrary.api.RemoteKey
import com.selnolix.tool.app.InstallLoadingDialog
import com.selnolix.tool.file.CastingFragment
import com.selnolix.tool.file.DocumentType
import com.selnolix.tool.file.SensorController
import com.selnolix.tool.media.dlna.ImageCastFragment
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.yimultiscreen.person.about.AboutActivity
import com.selnolix.yimultiscreen.person.about.AboutDialog
import app.remote2.DataSender
import app.online.NetworkUtil

class MultiActionClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            2 -> {
                val dialog = target as InstallLoadingDialog
                // A failed install reports cancel and any other state reports finish, and the
                // dialog closes in both cases.
                if (dialog.state == InstallLoadingDialog.InstallState.FAILED) dialog.onCancel() else dialog.onFinish()
                dialog.dismiss()
            }
            3 -> {
                val t = target as CastingFragment
                if(t.documentType == DocumentType.PptType) SensorController.sendCurrentCastState(false) else DataSender.getInstance().sendIrKey(RemoteKey.KeyCode106)
            }
            4 -> { val t = target as ImageCastFragment
                // A next index exists only below the last item. With 3 items, index 1 gives 2,
                // while index 2 or -1 (not in the list) gives null and nothing changes.
                val mediaInfo = t.mediaList!!.indexOf(t.viewModel.castingMediaState.value).let{ index -> if (index in 0..<t.mediaList!!.size - 1) index + 1 else null }
                Log.d(t.logTag, "ImageMedia next: $mediaInfo")
                mediaInfo?.let { t.viewModel.setCastingMedia(t.mediaList!![it]) }
            }
            5 -> { val t = target as VideoCastFragment
                // A previous index needs an index of at least 1, so the first item or a media
                // missing from the list leaves the selection unchanged.
                val mediaInfo = t.mediaList!!.indexOf(t.viewModel.castingMediaState.value).let{ index -> if (index in 1..<t.mediaList!!.size) index - 1 else null }
                Log.d(t.logTag, "videoMedia pre: $mediaInfo")
                mediaInfo?.let { t.viewModel.setCastingMedia(t.mediaList!![it]) }
            }
            7 -> { val t = target as AboutActivity
                if (t.viewModel.updateAvailable.value!!) {
                    val dialog = AboutDialog(t)
                    if (NetworkUtil.isConnected(t.applicationContext)) {
                        // Online, the update dialog cannot be cancelled, but offline it can.
                        dialog.setCancelable(false)
                    } else {
                        dialog.setCancelable(true)
                    }
                    dialog.show()
                } else {
                    t.checkUpdate() }
            }
            else -> { (target as () -> Unit).invoke() }
        }
    }
}
