/*
 * Decides what a tap on the remote toggle does. While remoteState is true, it only shows an
 * already-active toast. Otherwise, inside the model's runIfConnected, it calls onChangeState when
 * BusinessManager allows remote control and shows an unavailable toast when it does not.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import androidx.compose.runtime.State
import business.BusinessManager
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import util.ToastUtils

class RemoteToggleAction(
    private val remoteState: State<Boolean>,
    private val context: Context,
    private val model: SmartControlViewModel,
    private val onChangeState: () -> Unit
) : () -> Unit {
    override  fun invoke() {
        if (remoteState.value) {
            ToastUtils.show(context, R.string.toast_remote_active)
        } else {
            model.runIfConnected {
                // A null allowed value counts as not allowed.
                if (BusinessManager.getInstance().remoteControllerAllowed.value == true) {
                    onChangeState.invoke()
                } else {
                    ToastUtils.show(context, R.string.toast_remote_unavailable)
                }
            }
        }
    }
}
