/*
 * Runs readValue with the index only when the cursor has that column.
 */
package com.selnolix.tool.media.storage

import android.database.Cursor

internal fun Cursor.readColumnIfPresent(columnName: String, readValue: (Int) -> Unit) {
    getColumnIndex(columnName).takeIf { it != -1 }?.let { readValue(it) }
}
