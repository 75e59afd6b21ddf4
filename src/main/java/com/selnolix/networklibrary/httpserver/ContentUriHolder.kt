/*
 * Holds the content Uri and app Context that StaticFileHandler reads when serving.
 */
package com.selnolix.networklibrary.httpserver

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

@SuppressLint("StaticFieldLeak")
object ContentUriHolder {
    var contentUri: Uri? = null
    var appContext: Context? = null
}
