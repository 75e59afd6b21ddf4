/*
 * Callback given a column index; it reads that column of the current row as a string into
 * mediaInfo.path.
 */
package com.selnolix.tool.media.storage

import android.database.Cursor
import com.selnolix.tool.media.bean.MediaInfo

internal class DataPathColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.path = cursor.getString(columnIndex)
    }
}
