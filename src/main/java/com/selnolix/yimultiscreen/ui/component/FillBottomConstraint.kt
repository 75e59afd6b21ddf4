/*
 * Constraint block ContentLayout uses for BottomLine; it sets no width or height, so BottomLine
 * keeps its own size.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.constraintlayout.compose.ConstrainScope

/**
 * 填充底部约束
 * 将组件约束到父容器的底部、左侧和右侧
 */
object FillBottomConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
