package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.constraintlayout.compose.ConstrainScope

/** Constrains the element's end edge to its parent's end edge. */
val ConstrainEndToParentEnd: ConstrainScope.() -> Unit = {
    end.linkTo(parent.end)
}
