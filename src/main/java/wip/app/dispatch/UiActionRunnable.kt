package app.dispatch

import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.tool.R
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import errors.ErrorCodes

// wip copy of src/main/java/app/dispatch/UiActionRunnable.kt (branches of this branch's screens
// only), removed at merge

/** Runs one of several posted actions, selected by [where], on two captured values. */
class UiActionRunnable(val receiver: Any?, val first: Any?, val where: Int) : Runnable {
    override fun run() {
        when (where) {
            7 -> {
                val activity = receiver as ScreenControlActivity
                val error = first as CastError
                // Mirroring is stopped before either the protocol change or the failure dialog.
                activity.stopMirrorToPhone()
                // Only a remote_p2p session whose stream never became ready switches protocol, and
                // only for a retryable sub-code; every other failure shows the dialog.
                if (activity.protocol == "remote_p2p" && !activity.streamReady && ErrorCodes.canFallback(error.sub)) {
                    activity.changeProtocol()
                } else {
                    val dialog = LandscapeFailDialog()
                    val code = ErrorCodes.messageResId(error.sub)
                    // This sub-code takes priority over the mapped resource. A resource id of 0 or
                    // less means no mapping, and the message is then left unassigned.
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
