/*
 * Pins an element to the parent's top at wifiMarginTop and 20 dp from its start edge, with a fixed
 * height, as a reusable ConstraintLayout constraint block.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * 用于约束WiFi文本显示位置和大小的约束类
 */
class WifiTextConstraints(
    private val wifiMarginTop: Dp,
    private val wifiTextHeight: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(parent.top, wifiMarginTop)
            // Only start is linked horizontally, so the element is aligned to the start edge
            // rather than centred.
            start.linkTo(parent.start, 20.dp)
            height = Dimension.value(wifiTextHeight)
        }
    }
}
