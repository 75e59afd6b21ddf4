// wip placeholder, removed at merge
package com.selnolix.tool.app

object AppInstallManager {
    var installDialog: AppInstallSourceDialog? = null
}
