/*
 * Turns a picked content, document or file URI into an HTTP URL on this device, port 8087, that
 * points at the file's local path. Document URIs are handled by provider: the external storage
 * provider by building the path directly, and the downloads and media providers by querying the
 * DATA column through queryDataColumn. Any case it cannot resolve returns null.
 */
package com.selnolix.tool.media.dlna

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import app.ui.NetworkProvider
import java.io.File
import java.net.URLEncoder

object UriPathResolver {
    /**
     * Reads the DATA column of the first matching row. A missing row, a null uri or any query
     * error returns null, and the cursor is closed in every case.
     */
    fun queryDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        var resultPath: String? = null
        var cursor: Cursor? = null
        try {
            val resolver = context.contentResolver
            cursor = resolver.query(uri!!, columns, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(columns[0])
                resultPath = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            // A failed lookup yields null
        } finally {
            cursor?.close()
        }
        return resultPath
    }

    fun resolveFilePath(context: Context, uri: Uri): String? {
        var localFilePath: String? = null
        val selfAddress = "http://" + NetworkProvider.getLocalIpAddress() + File.pathSeparator + 8087

        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id such as "primary:DCIM/a.jpg" splits into the volume "primary" and
                // the relative path "DCIM/a.jpg".
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                // Only the primary volume is mapped, so ids on other volumes leave the path null.
                if ("primary".equals(type, ignoreCase = true)) {
                    localFilePath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                val westDit = Uri.parse("content://downloads/public_downloads")
                // A non-numeric download id gives a null uri, which queryDataColumn turns into
                // null.
                val someUris = id.toLongOrNull()?.let { ContentUris.withAppendedId(westDit, it) }
                localFilePath = queryDataColumn(context, someUris, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docIdMedia = DocumentsContract.getDocumentId(uri)
                val splitMedia = docIdMedia.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val typeIdOnly = splitMedia[0]
                var contentUri: Uri? = null
                when (typeIdOnly) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                // An id such as "video:42" selects row _id 42 of the video table. Any other type
                // leaves contentUri null and the result null.
                localFilePath = queryDataColumn(context, contentUri, "_id=?", arrayOf(splitMedia[1]))
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            localFilePath = queryDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            localFilePath = uri.path
        }

        if (localFilePath == null) return null

        return selfAddress + URLEncoder.encode(localFilePath, "UTF-8").replace("%2F", "/")
    }
}
