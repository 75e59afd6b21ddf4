/*
 * Stores the column's string in the shared bucket reference, falling back to the root_directory
 * resource string when the cursor gives null.
 */
package com.selnolix.tool.media.storage

import android.content.Context
import android.database.Cursor
import com.selnolix.tool.R
import kotlin.jvm.internal.Ref

internal class BucketNameColumnReader(
    private val bucket: Ref.ObjectRef<String?>,
    private val cursor: Cursor,
    private val context: Context
) : (Int) -> Unit {
    override fun invoke(columnIndex: Int) {
        bucket.element =
            cursor.getString(columnIndex) ?: context.getString(R.string.root_directory)
    }
}
