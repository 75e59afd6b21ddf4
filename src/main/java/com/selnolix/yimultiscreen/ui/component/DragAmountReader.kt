/*
 * A function object that returns the current value of a Dp State, reading it at call time rather
 * than at construction.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.Dp

/**
 * animateDragAmount State 读取器
 */
class DragAmountReader(private val animateDragAmount: androidx.compose.runtime.State<Dp>) : () -> Dp {
    override fun invoke(): Dp {
        return animateDragAmount.value
    }
}
