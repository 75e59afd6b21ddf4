/*
 * Guards opening screen control: the remote flag blocks it with a toast. Otherwise
 * openScreenControl runs inside runIfConnected.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import androidx.compose.runtime.State
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import util.ToastUtils

class RemoteGuardClick(private val remoteState: State<Boolean>, private val context: Context, private val model: SmartControlViewModel) : (() -> Unit){
    override fun invoke() {
        if (remoteState.value) {
            ToastUtils.showToast(context, R.string.not_supported_by_general_projectors)
            // The early return keeps runIfConnected from being called at all in remote mode.
            return
        }
        model.runIfConnected {
            openScreenControl(context)
        }

    }
}
