// wip placeholder, removed at merge (and once the document picker is in this branch's build)
package com.selnolix.tool.file

import com.selnolix.common.BaseActivity
import com.selnolix.tool.app.FileInfo

class SelectDocActivity : BaseActivity() {
    var currentPath = ""
    val documentAdapter = DocumentAdapter()
}

class DocumentAdapter {
    fun setFiles(list: ArrayList<FileInfo>, isRoot: Boolean) {}
}
