/*
 * Stores 1 under the version key to mark the guide seen, then runs the callback. The edit is
 * queued before the callback is called.
 */
package com.selnolix.yimultiscreen

import android.content.SharedPreferences
import androidx.core.content.edit

class MarkGuideSeenAction(

    private val sp: SharedPreferences,

    private val callback: () -> Unit,

    private val versionKey: String

) : (() -> Unit) {

    override fun invoke() {

        sp.edit {

            putInt(versionKey, 1)

        }

        callback()

    }

}
