/*
 * Pointer-input extension that opens MyPageActivity on each tap, building the intent from the
 * passed context and starting it there.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.selnolix.yimultiscreen.person.page.MyPageActivity

suspend fun PointerInputScope.detectTopRightIconTap(
    context: Context
) {
    detectTapGestures(onTap = {
        val intent = Intent(context, MyPageActivity::class.java)
        context.startActivity(intent)
    })
}
