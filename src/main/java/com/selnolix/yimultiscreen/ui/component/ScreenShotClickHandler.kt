/*
 * Click handler for the screenshot entry that can be passed where a () -> Unit is expected. While
 * the remote flag is true it only shows the connecting toast. Otherwise it hands a block to
 * model.runIfConnected. That block opens ScreenShotActivity when imageCaptureAllowed holds true
 * and shows the image_share_ban toast in every other case.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import business.BusinessManager
import util.ToastUtils
import com.selnolix.tool.image.capture.ScreenShotActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel

class ScreenShotClickHandler(
    @Suppress("ktlint:standard:property-naming") private val remoteState: State<Boolean>,
    @Suppress("ktlint:standard:property-naming") private val context: Context,
    @Suppress("ktlint:standard:property-naming") private val model: SmartControlViewModel,
) : () -> Unit {

    override fun invoke() {
        if (remoteState.value) {
            ToastUtils.show(context, R.string.dlna_connecting_toast)
        } else {
            model.runIfConnected {
                // Comparing with == true makes a null value count as not allowed.
                if (BusinessManager.getInstance().imageCaptureAllowed.value == true){
                    context.startActivity(
                        Intent(
                            context,
                            ScreenShotActivity::class.java
                        )
                    )
                } else {
                    ToastUtils.show(context, R.string.image_share_ban)
                }
            }
        }
    }
}
