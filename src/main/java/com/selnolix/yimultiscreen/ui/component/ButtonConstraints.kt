/*
 * Holds a reference and returns a constraint block that places an element 22dp below btn, lined up
 * with it.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ButtonConstraints(private val btn: ConstrainedLayoutReference) : ((ConstrainScope) -> Unit){
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(btn.bottom, margin = 22.dp)
            // Linking both start and end to btn centres the element horizontally over btn, with
            // the default bias.
            start.linkTo(btn.start)
            end.linkTo(btn.end)
        }
    }
}
