/*
 * Starts screen sharing through ScreenShareActivity inside runIfConnected. The path depends on
 * connection state. A Connected state uses mirrorToDeviceAllowed and protocol "local". Otherwise,
 * with the remote flag set, it uses remoteMirrorAllowed and "remote_p2p". Both paths check in the
 * same order: cast state, cast-only state, permission, pending permission, then active mirroring.
 * The first failing check shows its toast and stops.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.tool.screen.share.ScreenShareActivity
import com.selnolix.tool.screen.share.ScreenShareManager
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import business.BusinessManager
import util.ToastUtils

class ScreenShareClick(private val model: SmartControlViewModel, private val castState: State<Boolean>, private val context: Context, private val castOnlyState: State<Boolean>, private val remoteState: State<Boolean>) :(() -> Unit){
    override fun invoke() {
        model.runIfConnected {
            // This is the local branch. When the state is not Connected and the remote flag is
            // clear, nothing happens.
            if (model.connectionState.value is ConnectionState.Connected){
                if (castState.value) {
                    // A cast-only device is rejected before permission is tested. This differs
                    // from CastButtonClick, which tests permission first.
                    if (castOnlyState.value) {
                        ToastUtils.showToast(context, R.string.connected_device_is_tv)
                        return@runIfConnected
                    }
                    // Only a value equal to true passes. Any other value shows the not-authorized
                    // toast.
                    if(BusinessManager.getInstance().mirrorToDeviceAllowed.value == true){
                        // Both guards read the shared ScreenShareManager instance, so an earlier
                        // share request can still block this tap.
                        if (ScreenShareManager.InstanceHolder.INSTANCE.permissionPending) {
                            ToastUtils.showToast(context, R.string.please_allow_permission_first)
                            return@runIfConnected
                        }

                        if (ScreenShareManager.InstanceHolder.INSTANCE.isMirroring) {
                            ToastUtils.showToast(context, R.string.screen_shared)
                            return@runIfConnected
                        }

                        val intent = Intent(context, ScreenShareActivity::class.java)
                        // "local" marks the direct-connection share. The remote branch passes
                        // "remote_p2p" under the same key.
                        intent.putExtra ("protocol", "local")
                        ContextCompat.startActivity(context, intent, null)

                    }else{
                        ToastUtils.showToast(context, R.string.not_authorized_hint)
                    }

                } else {
                    ToastUtils.showToast(context, R.string.connect_device_before_operating)
                }
            }else{
                // This is the remote branch. It repeats the local checks but reads
                // remoteMirrorAllowed instead of mirrorToDeviceAllowed.
                if (remoteState.value) {
                    if (castState.value) {
                        if (castOnlyState.value) {
                            ToastUtils.showToast(context, R.string.connected_device_is_tv)
                            return@runIfConnected
                        }
                        if(BusinessManager.getInstance().remoteMirrorAllowed.value == true){
                            if (ScreenShareManager.InstanceHolder.INSTANCE.permissionPending) {
                                ToastUtils.showToast(context, R.string.please_allow_permission_first)
                                return@runIfConnected
                            }

                            if (ScreenShareManager.InstanceHolder.INSTANCE.isMirroring) {
                                ToastUtils.showToast(context, R.string.screen_shared)
                                return@runIfConnected
                            }

                            val intent = Intent(context, ScreenShareActivity::class.java)
                            // ScreenShareActivity reads this protocol value to choose the remote
                            // peer-to-peer path instead of the local one.
                            intent.putExtra ("protocol", "remote_p2p")
                            ContextCompat.startActivity(context, intent, null, )
                        }else{
                            ToastUtils.showToast(context, R.string.not_authorized_hint)
                        }

                    } else {
                        ToastUtils.showToast(context, R.string.connect_device_before_operating)
                    }
                }
            }
        }
    }
}
