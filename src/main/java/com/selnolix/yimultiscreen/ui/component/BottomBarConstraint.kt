/*
 * Reusable constraint block passed to constrainAs; ContentLayout uses it to pin the bottom mask as
 * a full-width, fixed-height strip on the bottom edge.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * 底部栏约束
 * 将底部栏宽度填充父容器、高度固定 60dp，并约束到父容器底部
 */
object BottomBarConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            width = Dimension.matchParent
            height = Dimension.value(60.dp)
            bottom.linkTo(parent.bottom)
        }
    }
}
