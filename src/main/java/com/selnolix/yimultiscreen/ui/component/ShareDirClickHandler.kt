/*
 * Click handler for the share-directory entry, usable wherever a () -> Unit is expected. It
 * follows the same gating order as the cast-directory handler. The remote flag is checked first.
 * Then, inside model.runIfConnected, the video-share permission and the two cast flags choose
 * between a toast and opening SelectDirActivity. The launch differs only in passing shareType 1
 * instead of 0. All State values are read when the click happens.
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

class ShareDirClickHandler(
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
            model.runIfConnected {
                // A null or false value falls through to the outer else and shows the
                // image_share_ban toast.
                if (BusinessManager.getInstance().videoShareAllowed.value == true) {
                    if (!castState.value) {
                        ToastUtils.show(context, R.string.dlna_disconnect_hint)
                    } else if (castOnlyState.value){
                        ToastUtils.show(context, R.string.only_allow_pro_casting)
                    }
                    else {
                        context.startActivity(
                            Intent(
                                context,
                                SelectDirActivity::class.java
                            ).putExtra("shareType", 1).putExtra("refreshScreen", false)
                        )
                    }
                } else {
                    ToastUtils.show(context, R.string.image_share_ban)
                }
            }
        }
    }
}
