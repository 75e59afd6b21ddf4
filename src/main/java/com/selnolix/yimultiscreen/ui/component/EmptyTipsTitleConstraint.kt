/*
 * Implements the ConstrainScope function type so an instance can be passed as a constrainAs block,
 * pinning the element below emptyTipsTitle by contentMarginTop and centering it horizontally.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class EmptyTipsTitleConstraint(
    private val emptyTipsTitle: ConstrainedLayoutReference,
    private val contentMarginTop: Dp,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        top.linkTo(emptyTipsTitle.bottom, contentMarginTop)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
