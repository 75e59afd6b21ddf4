// wip placeholder, removed at merge
package com.selnolix.tool.screen.share

class ScreenShareManager {
    var isMirroring = false
    var permissionPending = false

    fun stopMirror() {}

    object InstanceHolder {
        val INSTANCE = ScreenShareManager()
    }
}
