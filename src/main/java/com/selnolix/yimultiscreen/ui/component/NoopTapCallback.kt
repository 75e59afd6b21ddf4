/*
 * Tap handler whose body is empty, so a tap has no effect.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.geometry.Offset

object NoopTapCallback : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // 不响应点击。
    }
}
