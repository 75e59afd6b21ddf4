/*
 * Constraint block that pins a composable's top edge 8 dp below its parent's top edge.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

val TopToParentConstraint: (ConstrainScope) -> Unit = { constrainAs: ConstrainScope ->
    constrainAs.top.linkTo(
        anchor = constrainAs.parent.top,
        margin = 8.dp
    )
}
