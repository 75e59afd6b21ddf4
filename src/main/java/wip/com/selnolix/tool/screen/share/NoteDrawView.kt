// wip placeholder, removed at merge
package com.selnolix.tool.screen.share

import android.content.Context
import android.graphics.Path
import android.view.View

class NoteDrawView(context: Context) : View(context) {
    val path = Path()
}
