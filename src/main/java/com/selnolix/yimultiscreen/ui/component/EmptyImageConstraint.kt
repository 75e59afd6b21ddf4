/*
 * Supplies a reusable ConstraintLayout constraint lambda that places an element directly below
 * emptyImageRef, offset by titleMarginTop, and centered horizontally between the parent's start
 * and end.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class EmptyImageConstraint(
    private val emptyImageRef: ConstrainedLayoutReference,
    private val titleMarginTop: Dp,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        top.linkTo(emptyImageRef.bottom, titleMarginTop)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
