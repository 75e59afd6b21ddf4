/*
 * Runs one of nine click behaviours, chosen by the integer given at construction. Each branch
 * casts the stored target to the type that behaviour works on. Behaviours include dismissing
 * dialogs and popups, sending cast or remote-key commands, stepping to the next video, toggling
 * screen casting, clearing drawings, opening the legal page and toggling privacy agreement. The
 * listener keeps no state of its own beyond the target and the number.
 */
package com.selnolix.tool.app

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import app.remote2.DataSender
import app.ui.UrlUtil
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.RemoteKey
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.file.CastingFragment
import com.selnolix.tool.file.DocumentType
import com.selnolix.tool.file.SensorController
import com.selnolix.tool.media.dlna.VideoCastFragment
import com.selnolix.tool.media.ui.ScreenActivity
import com.selnolix.tool.screen.share.FloatingView
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.person.about.AboutActivity
import com.selnolix.yimultiscreen.person.about.ClearDataDialog
import com.selnolix.yimultiscreen.person.about.WebActivity
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet

/**
 * A multi-purpose [View.OnClickListener] that can be used to handle different click actions
 * based on an action type integer.
 *
 * @property target The object on which the click action will be performed.
 * @property actionType An integer representing the specific action to be executed.
 */
class MultiActionClickListener(
    private val target: Any,
    private val actionType: Int
) : View.OnClickListener {

    /**
     * The target must match the type the chosen branch casts to; a mismatched pairing makes the
     * `as` cast throw ClassCastException when the view is clicked.
     */
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                // Handle cancel / dismiss dialog
                val dialog = target as InstallLoadingDialog
                // onCancel runs before dismiss, so the callback executes while the dialog is still
                // showing.
                dialog.onCancel()
                dialog.dismiss()
            }

            1 -> {
                // PPT documents toggle the cast state, other documents send a remote key
                val fragment = target as CastingFragment
                // PPT casts send the cast state with true; every other document type instead sends
                // the fixed remote key code.
                if (fragment.documentType == DocumentType.PptType) {
                    SensorController.sendCurrentCastState(true)
                } else {
                    DataSender.getInstance().sendIrKey(RemoteKey.KeyCode105)
                }
            }

            2 -> {
                // Handle popup menu dismiss
                val popup = target as PopupWindow
                popup.dismiss()
            }

            3 -> {
                // Handle play next video
                val fragment = target as VideoCastFragment
                // The `!!` throws NullPointerException if the fragment has no media list yet.
                val mediaList = fragment.mediaList!!
                // indexOf gives -1 when the currently casting media is not in the list.
                val currentIndex = mediaList.indexOf(fragment.viewModel.castingMediaState.value)
                // The half-open range excludes the last index. With 5 items, index 3 gives 4,
                // while index 4 or -1 gives null. An empty list gives the range 0..<-1, which is
                // empty, so the result is null.
                val nextIndex = if (currentIndex in 0..<mediaList.size - 1) currentIndex + 1 else null
                Log.d(fragment.logTag, "videoMedia next: $nextIndex")
                // A null index leaves the casting media unchanged, so playback does not wrap
                // around to the first item.
                nextIndex?.let { index -> fragment.viewModel.setCastingMedia(fragment.mediaList!![index]) }
            }

            4 -> {

                    // Handle casting toggle
                    val activity = target as ScreenActivity
                    // When not connected, only the failure dialog is shown and the screen state is
                    // left untouched; otherwise the current state is flipped.
                    if (SearchClient.stateFlow.value !is ConnectionState.Connected) {
                        ConnectFailDialog().show(activity.supportFragmentManager, "ConnectFailDialog")
                    } else if (activity.viewModel.screenStateFlow.value) {
                        Log.d(activity.tag, "initView: 点击投屏按钮结束投屏")
                        activity.viewModel.setScreenState(false)
                    } else {
                        Log.d(activity.tag, "initView: 点击投屏按钮开始投屏")
                        activity.viewModel.setScreenState(true)
                    }

            }

            5 -> {
                // Handle clear drawing
                val floatingView = target as FloatingView
                // Resetting each path and invalidating makes every note window redraw empty.
                for (window in floatingView.noteWindows) {
                    window.noteView.path.reset()
                    window.noteView.invalidate()
                }
            }

            6 -> {
                // Handle open legal info
                val activity = target as AboutActivity
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", activity.getString(R.string.legal_info))
                // The page address goes in as intent data, while the title travels as an extra.
                intent.data = Uri.parse(
                    UrlUtil.buildUrl(
                        activity.getString(R.string.url_declare)
                    )
                )
                activity.startActivity(intent)
            }

            7 -> {
                // Handle dismiss
                val dialog = target as ClearDataDialog
                dialog.dismiss()
            }

            else -> {
                // This branch handles every number not matched above, including negatives.
                val sheet = target as PrivacyBottomSheet
                sheet.agreed = !sheet.agreed
                val selected = sheet.agreed
                sheet.binding.closeIcon.setSelected(selected)
                if (sheet.agreed) {
                    // The tip is hidden only when agreement turns on; clearing agreement does not
                    // show it again.
                    sheet.binding.tip.getRoot().visibility = View.GONE
                }
            }
        }
    }
}
