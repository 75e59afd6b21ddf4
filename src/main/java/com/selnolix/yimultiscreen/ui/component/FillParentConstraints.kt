/*
 * Constraint block that pins a composable to all four edges of its parent and stretches it across
 * that space.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object FillParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.run {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // With fillToConstraints, the size follows the linked edges, so width and height match
            // the parent's.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
