package com.selnolix.tool.app

/**
 * Button states for an install source item. This is separate from
 * InstallLoadingDialog.InstallState.
 */
enum class InstallState {
    INSTALL, INSTALLING, INSTALLED
}
