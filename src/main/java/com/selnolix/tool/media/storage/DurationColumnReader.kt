/*
 * Reads the current row's value at the given column as an Int and stores it in mediaInfo.duration.
 */
package com.selnolix.tool.media.storage

import android.database.Cursor
import com.selnolix.tool.media.bean.MediaInfo

internal class DurationColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.duration = cursor.getInt(columnIndex)
    }
}
