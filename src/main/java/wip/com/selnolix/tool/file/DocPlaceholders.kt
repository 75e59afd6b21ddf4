// wip placeholder, removed at merge (and once the document screens are in this branch's build)
package com.selnolix.tool.file

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnolix.common.BaseActivity
import com.selnolix.tool.app.FileInfo

class DocumentActivity : BaseActivity() {
    fun handleIntent(intent: Intent?) {}
}

class SelectDocActivity : BaseActivity() {
    var currentPath = ""
    val documentAdapter = DocumentAdapter()
}

class DocumentAdapter {
    fun setFiles(list: ArrayList<FileInfo>, isRoot: Boolean) {}
}

class CastingFragment : Fragment() {
    val documentType: DocumentType? = null
    val sensorController = SensorController()
}

class SensorController {
    fun sendCurrentCastState(state: Boolean) {}
}
