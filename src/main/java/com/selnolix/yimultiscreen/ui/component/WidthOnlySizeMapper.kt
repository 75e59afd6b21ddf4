/*
 * Keeps the width and zeroes the height, so for example 120x48 becomes 120x0.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.IntSize

/**
 * 仅取宽度的尺寸映射器: 只保留宽度，高度置 0
 */
object WidthOnlySizeMapper : (IntSize) -> IntSize {
    override fun invoke(it: IntSize): IntSize {
        return IntSize(it.width, 0)
    }
}
