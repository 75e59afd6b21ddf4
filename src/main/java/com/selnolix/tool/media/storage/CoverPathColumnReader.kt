/*
 * Fits the (Int) -> Unit callback that readColumnIfPresent takes, and copies that column's string
 * into mediaInfo.thumbPath.
 */
package com.selnolix.tool.media.storage

import android.database.Cursor
import com.selnolix.tool.media.bean.MediaInfo

internal class CoverPathColumnReader(
    private val mediaInfo: MediaInfo,
    private val cursor: Cursor
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        mediaInfo.thumbPath = cursor.getString(columnIndex)
    }
}
