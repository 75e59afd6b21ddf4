package com.selnolix.tool.app

import com.selnolix.tool.app.InstallPacketHandler
import com.selnolix.networklibrary.api.SearchClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.lifecycle.ActivityTracker
import app.remote2.DataSender
import app.remote2.ServiceHub

/**
 * Tracks installs by package name. Each package has one InstallingBean, which holds its loading
 * dialog if one is showing.
 */
object AppInstallManager {
    val installingMap = hashMapOf<String, InstallingBean>()

    var listener = InstallPacketHandler()

    init {
        ServiceHub.getInstance()
        // The guard keeps the listener from being added twice, so each packet is handled once.
        if (!SearchClient.listeners.contains(listener)) {
            SearchClient.listeners.add(listener)
        }
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
        }
    }

    fun showInstallResult(state: InstallLoadingDialog.InstallState, packageName: String, apkName: String) {
        // Dialog and map work is posted to the main thread, so it runs after the caller returns.
        GlobalScope.launch(Dispatchers.Main) {
            val installingBean = installingMap[packageName]

            val dialog = installingBean?.dialog
            if (dialog != null) {
                dialog.state = state
            } else {
                // Throws if no activity is tracked.
                InstallLoadingDialog(ActivityTracker.currentActivity!!).apply {
                    binding.tvInstallingContent.text = installingBean?.name ?: apkName
                    this.state = state
                    onRetry = {
                        DataSender.getInstance().uninstallAndOpenApk(apkName, packageName)
                    }
                    // Clears only the dialog and keeps the entry, so the next result builds a new
                    // dialog. onCancel drops the entry.
                    onFinish = {
                        val installingBean = installingMap[packageName]
                        installingBean?.dialog = null
                    }
                    onCancel = {
                        installingMap.remove(packageName)
                    }
                    show()
                    // An existing entry keeps its name and only gets the new dialog.
                    if (!installingMap.containsKey(packageName)) {
                        installingMap[packageName] = InstallingBean(packageName, apkName, this)
                    } else {
                        installingMap[packageName]!!.dialog = this
                    }
                }
            }
        }
    }

    var installDialog: AppInstallSourceDialog? = null
}
