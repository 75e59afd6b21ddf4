// wip placeholder, removed at merge
package com.selnolix.tool.app

class AppInstallActivity : android.app.Activity()
