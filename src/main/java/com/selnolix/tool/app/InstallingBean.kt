package com.selnolix.tool.app

/**
 * dialog becomes null once its dialog finishes. The entry stays until cancelled.
 */
data class InstallingBean(
    val pkgName: String,
    val name: String,
    var dialog: InstallLoadingDialog?
)
