/*
 * Opens screen control inside runIfConnected. A Connected state uses openScreenControl directly.
 * Otherwise only the remote flag leads on, to a guarded launch of ScreenControlActivity.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.tool.screen.share.ScreenShareManager
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import business.BusinessManager
import util.ToastUtils

class ScreenControlClick(private val model: SmartControlViewModel, private val context: Context, private val remoteState: State<Boolean>) : (() -> Unit){
    override fun invoke() {
        model.runIfConnected {
            // Only the Connected subtype of connectionState counts here. Any other state goes to
            // the remote branch.
            if (model.connectionState.value is ConnectionState.Connected){
                openScreenControl(context)
            }else{
                // Without the remote flag and without a Connected state, no branch runs and the
                // tap has no visible result.
                if (remoteState.value) {
                    if(BusinessManager.getInstance().remoteDeskAllowed.value == true) {
                        // A pending permission is checked before an active mirror.
                        // return@runIfConnected leaves only the lambda, not invoke.
                        if (ScreenShareManager.InstanceHolder.INSTANCE.permissionPending) {
                            ToastUtils.showToast(context, R.string.please_allow_permission_first)
                            return@runIfConnected
                        }

                        if (ScreenShareManager.InstanceHolder.INSTANCE.isMirroring) {
                            ToastUtils.showToast(context, R.string.screen_shared)
                            return@runIfConnected
                        }

                        val intent = Intent(context, ScreenControlActivity::class.java)
                        // The "remote_p2p" extra tells ScreenControlActivity which protocol to
                        // use. ScreenShareClick passes the same key.
                        intent.putExtra("protocol", "remote_p2p")
                        ContextCompat.startActivity(context, intent, null, )

                    }else{
                        ToastUtils.showToast(context, R.string.not_authorized_hint)
                    }
                }
            }

        }
    }
}
