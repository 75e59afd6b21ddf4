/*
 * Runs a tap-through guide. detect() installs a tap detector on the given pointer scope, and every
 * tap advances the shared page index. Once the index reaches the page count, 1 is stored under the
 * version key.
 */
package com.selnolix.yimultiscreen

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.core.content.edit

class HomeGuideTapScope(

    private val index: MutableState<Int>,

    private val guidePages: List<Int>,

    private val sp: SharedPreferences,

    private val versionKey: String

) {

    suspend fun detect(scope: PointerInputScope) {

        // detectTapGestures suspends for as long as the pointer input stays active.
        scope.detectTapGestures(

            onTap = HomeGuideTapAction(index, guidePages, sp, versionKey)

        )

    }

    private class HomeGuideTapAction(

        private val index: MutableState<Int>,

        private val guidePages: List<Int>,

        private val sp: SharedPreferences,

        private val versionKey: String

    ) : (androidx.compose.ui.geometry.Offset) -> Unit {

        override fun invoke(offset: androidx.compose.ui.geometry.Offset) {

            index.value = index.value + 1

            // With three pages the index goes 0, 1, 2, 3, and the third tap stores the flag. Taps
            // after that keep raising the index and write the flag again.
            if (index.value >= guidePages.size) {

                sp.edit {

                    putInt(versionKey, 1)

                }

            }

        }

    }

}
