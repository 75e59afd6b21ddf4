/*
 * Click handler object for the cast-directory entry, usable wherever a () -> Unit is expected.
 * Each click first reads the remote flag. Only when that flag is false does it hand a block to
 * model.runIfConnected. The block reads the image-share permission and the two cast flags, then
 * either shows one toast or opens SelectDirActivity with shareType 0. All State values are read at
 * click time, not at construction, so the handler follows later changes without being rebuilt.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import business.BusinessManager
import util.ToastUtils
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel

class CastDirClickHandler(
    @Suppress("ktlint:standard:property-naming") private val remoteState: State<Boolean>,
    @Suppress("ktlint:standard:property-naming") private val context: Context,
    @Suppress("ktlint:standard:property-naming") private val model: SmartControlViewModel,
    @Suppress("ktlint:standard:property-naming") private val castState: State<Boolean>,
    @Suppress("ktlint:standard:property-naming") private val castOnlyState: State<Boolean>,
) : () -> Unit {

    override fun invoke() {
        if (remoteState.value) {
            ToastUtils.show(context, R.string.dlna_connecting_toast)
        } else {
            model.runIfConnected{
                // Anything other than true, including a null value, counts as not allowed and
                // leads to the image_share_ban toast.
                if (BusinessManager.getInstance().imageShareAllowed.value == true) {
                    if (!castState.value){
                        ToastUtils.show(context, R.string.dlna_disconnect_hint)
                    } else if (castOnlyState.value){
                        ToastUtils.show(context, R.string.only_allow_pro_casting)
                    }else{
                        context.startActivity(
                            Intent(
                                context,
                                SelectDirActivity::class.java
                            ).putExtra("shareType", 0).putExtra("refreshScreen", false)
                        )
                    }
                } else {
                    ToastUtils.show(context, R.string.image_share_ban)
                }
            }
        }
    }
}
