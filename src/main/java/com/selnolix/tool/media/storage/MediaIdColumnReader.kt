/*
 * Sets mediaInfo.id from the column as a Long and derives mediaInfo.uri from it by appending the
 * id to baseUri, so both fields come from one read.
 */
package com.selnolix.tool.media.storage

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import com.selnolix.tool.media.bean.MediaInfo

internal class MediaIdColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor,
    private val baseUri: Uri
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.id = cursor.getLong(columnIndex)
        mediaInfo.uri = ContentUris.withAppendedId(baseUri, mediaInfo.id)
    }
}
