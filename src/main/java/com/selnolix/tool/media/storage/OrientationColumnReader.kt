/*
 * Reads the given column of the current row as an Int into mediaInfo.orientation, in the
 * readColumnIfPresent callback shape.
 */
package com.selnolix.tool.media.storage

import android.database.Cursor
import com.selnolix.tool.media.bean.MediaInfo

internal class OrientationColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.orientation = cursor.getInt(columnIndex)
    }
}
