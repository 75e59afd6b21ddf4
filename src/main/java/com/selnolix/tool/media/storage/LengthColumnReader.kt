package com.selnolix.tool.media.storage

import android.database.Cursor
import com.selnolix.tool.media.bean.MediaInfo

internal class LengthColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor
) : (Int) -> Unit {
    /**
     * Reads the column as a Long into length.
     */
    override fun invoke(columnIndex: Int) {
        mediaInfo.length = cursor.getLong(columnIndex)
    }
}
