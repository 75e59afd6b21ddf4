/*
 * Takes a column index and stores the current row's string at that column in mediaInfo.name.
 */
package com.selnolix.tool.media.storage

import android.database.Cursor
import com.selnolix.tool.media.bean.MediaInfo

internal class NameColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.name = cursor.getString(columnIndex)
    }
}
