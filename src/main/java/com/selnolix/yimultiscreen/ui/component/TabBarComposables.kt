/*
 * Wraps the three tab bar row contents as composable lambda values, so callers can pass them as
 * slots.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

val RotatingRowLambda = @Composable { RotatingRowContent() }

val IconTextRowLambda = @Composable { IconTextRowContent() }

val AnimatedSpacerLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    AnimatedSpacerContent()
}
