/*
 * Reads the row's id as a Long, then sets mediaInfo.uri to baseUri with that id appended; for
 * example, id 42 gives baseUri/42.
 */
package com.selnolix.tool.media.storage

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import com.selnolix.tool.media.bean.MediaInfo

internal class IdColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor,
    private val baseUri: Uri
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.id = cursor.getLong(columnIndex)
        mediaInfo.uri = ContentUris.withAppendedId(baseUri, mediaInfo.id)
    }
}
