/*
 * Chooses an install path after the remote and permission checks. It filters the online app list
 * by platform. With no matching app it opens AppInstallActivity. Otherwise it shows one shared
 * AppInstallSourceDialog, held in AppInstallManager and created on first use.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import com.selnolix.tool.app.AppInstallActivity
import com.selnolix.tool.app.AppInstallManager
import com.selnolix.tool.app.AppInstallSourceDialog
import com.selnolix.tool.app.DialogDismissListener
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import business.BusinessManager
import app.online.OnlineConfig
import util.ToastUtils

class InstallButtonClick(private val remoteState: State<Boolean>, private val context: Context, private val model: SmartControlViewModel) : (() -> Unit){
    override fun invoke() {
        if (remoteState.value) {
            ToastUtils.showToast(context, R.string.not_supported_by_general_projectors)
        } else model.runIfConnected {
            // 判断权限
            if(BusinessManager.getInstance().appInstallAllowed.value == true){
                var onlineConfig = OnlineConfig.SingletonHolder.INSTANCE
                // orEmpty turns a null app list into an empty one, which leads to
                // AppInstallActivity.
                var onlineApps = onlineConfig.apps.orEmpty()
                // An app is kept if any of its platforms appears in the BusinessManager platform.
                // For example, an app listing "a" and "b" is kept when that platform contains "b".
                var appList = onlineApps.filter { app ->
                    app.platform.any { platform ->
                        BusinessManager.getInstance().platform.contains(platform)
                    }
                }
                if (appList.isEmpty()) {
                    val intent = Intent(context, AppInstallActivity::class.java)
                    context.startActivity(intent)
                } else {
                    // The dialog is built only while the holder is null, so later taps show the
                    // same instance, made with the first tap's context.
                    if(AppInstallManager.installDialog == null){
                        AppInstallManager.installDialog = AppInstallSourceDialog(context)
                        AppInstallManager.installDialog?.setOnDismissListener(DialogDismissListener())
                    }
                    AppInstallManager.installDialog?.show()
                }

            }else{
                ToastUtils.showToast(context, R.string.not_authorized_hint)
            }

        }
    }
}
