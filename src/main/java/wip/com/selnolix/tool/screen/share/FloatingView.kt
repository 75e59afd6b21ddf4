// wip placeholder, removed at merge
package com.selnolix.tool.screen.share

class FloatingView {
    val noteWindows: Array<NoteWindow> = emptyArray()
}
