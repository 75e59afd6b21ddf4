package com.selnolix.tool.app

import java.io.File
import java.io.FileFilter

/** Leaves out hidden files and folders (dot names). */
class VisibleFileFilter : FileFilter {
    override fun accept(file: File): Boolean = !file.isHidden && !file.name.startsWith(".")
}
