// wip placeholder, removed at merge
package com.selnolix.tool.screen.share

class NoteWindow {
    val noteView: NoteDrawView get() = TODO("screen area")
}
