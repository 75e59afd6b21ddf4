package com.selnolix.tool.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.selnolix.tool.databinding.ItemInstallSourceBinding
import com.selnolix.yimultiscreen.person.about.AboutDialog
import model.AppInfo
import upgrade.UpgradeInfo
import app.remote2.DataSender
import business.AppRegistry

/**
 * kind 0 expects AppInfo, AppInstallSourceDialog and ItemInstallSourceBinding. Any other kind
 * expects UpgradeInfo, Context and AboutDialog. Wrong types throw ClassCastException.
 */
class InstallSourceClickListener(
    private val data: Any,
    private val kind: Int,
    private val host: Any,
    private val item: Any
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                data as AppInfo
                host as AppInstallSourceDialog
                item as ItemInstallSourceBinding
                val pkgName = data.packageName
                // An installed package goes to uninstallAndOpenApk, and the source dialog stays
                // open.
                if (AppRegistry.containsPackage(pkgName)) {
                    val appName = data.name
                    DataSender.getInstance().uninstallAndOpenApk(appName, pkgName)
                } else {
                    AppInstallManager.showInstallResult(InstallLoadingDialog.InstallState.LOADING, data.packageName, data.name)
                    // showInstallResult adds the map entry inside a coroutine posted to the main
                    // thread, so this check still sees the map as it was before the click. A
                    // package already in the map is not sent again.
                    if (!AppInstallManager.installingMap.containsKey(data.packageName)) {
                        host.applyButtonState(item, InstallState.INSTALLING)
                        DataSender.getInstance().installApk(
                            data.name, data.url, data.packageName,
                            data.versionName, data.versionCode, data.flags
                        )
                    }
                    host.dismiss()
                }
            }
            else -> {

                data as UpgradeInfo
                host as Context
                item as AboutDialog
                val url = data.url

                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(url))
                host.startActivity(intent)

                // The about dialog closes only after startActivity returns.
                item.dismiss()
            }
        }
    }
}
