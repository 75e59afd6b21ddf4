// wip placeholder, removed at merge
package com.selnolix.tool.app

class InstallSourceClickListener(data: Any, kind: Int, host: Any, item: Any) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {}
}
