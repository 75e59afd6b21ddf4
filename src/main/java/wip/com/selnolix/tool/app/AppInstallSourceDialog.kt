// wip placeholder, removed at merge
package com.selnolix.tool.app

class AppInstallSourceDialog(context: android.content.Context) : android.app.Dialog(context)
