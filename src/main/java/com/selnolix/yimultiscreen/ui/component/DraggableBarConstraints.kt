/*
 * Builds constraints for the area above the draggable bar, linking it to the parent's top, start
 * and end, with its bottom following the bar.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * 可拖拽条区域约束
 *
 * 顶部、左右对齐父布局，底部对齐可拖拽条底部；宽度撑满父布局，高度填满约束
 */
class DraggableBarConstraints(
    private val draggableBarRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // The bottom tracks the bar's bottom edge, so this area's extent depends on where the bar
        // is laid out.
        constrainAs.bottom.linkTo(draggableBarRef.bottom)
        constrainAs.width = Dimension.matchParent
        // fillToConstraints sets the height to the distance from the parent top to the bar's
        // bottom.
        constrainAs.height = Dimension.fillToConstraints
    }
}
