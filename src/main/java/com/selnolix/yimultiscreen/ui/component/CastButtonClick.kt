/*
 * Turns a tap into either a toast or a launch of SelectDocActivity. The remote flag is checked
 * before runIfConnected is called. The other checks run in order inside the block given to the
 * view model: file-share permission, cast state, then cast-only state.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import com.selnolix.tool.file.SelectDocActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import business.BusinessManager
import util.ToastUtils

class CastButtonClick(private val remoteState: State<Boolean>, private val context: Context, private val model: SmartControlViewModel, private val castState: State<Boolean>, private val castOnlyState: State<Boolean>) :
    (() -> Unit){
    override fun invoke() {
        // With the remote flag set, only the not-supported toast appears and runIfConnected is
        // never called.
        if (remoteState.value) {
            ToastUtils.showToast(context, R.string.not_supported_by_general_projectors)
        } else model.runIfConnected {
            // 判断权限
            if(BusinessManager.getInstance().fileShareAllowed.value == true){
                // Permission is tested before cast state, so an unauthorized user gets the
                // not-authorized toast even with no device.
                if(castState.value){
                    if(castOnlyState.value){
                        ToastUtils.showToast(context, R.string.connected_device_is_tv)
                    }else{
                        val intent = Intent(context, SelectDocActivity::class.java)
                        context.startActivity(intent)
                    }
                }else{
                    ToastUtils.showToast(context, R.string.connect_device_before_operating)
                }

            }else{
                ToastUtils.showToast(context, R.string.not_authorized_hint)
            }

        }
    }
}
