package com.selnolix.tool.app

import java.io.Serializable

/**
 * Serializable, so instances can go into Bundle or Intent extras.
 */
data class FileInfo(var fileName: String? = null,
               var filePath: String? = null,
               var fileSize: Long = 0,
               var isDirectory: Boolean = false,
               var suffix: String? = null,
               var time: String? = null,
               var isReturnType: Boolean = false):Serializable
