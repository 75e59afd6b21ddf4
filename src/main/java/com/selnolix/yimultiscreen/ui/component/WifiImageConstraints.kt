/*
 * Places an element below the one referenced by wifiRef, imageMarginTop under its bottom, as a
 * ConstraintLayout constraint block that can be used wherever a (ConstrainScope) -> Unit lambda is
 * expected.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 用于约束WiFi文本下方图片显示位置的约束类
 */
class WifiImageConstraints(
    private val wifiRef: ConstrainedLayoutReference,
    private val imageMarginTop: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(wifiRef.bottom, imageMarginTop)
            // Linking both start and end to the parent centres the element horizontally.
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
