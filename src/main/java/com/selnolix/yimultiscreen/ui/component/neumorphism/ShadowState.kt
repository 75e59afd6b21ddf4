/*
 * One shadow layer: offset and blur in Dp, a color, and an inside or outside type.
 */
package com.selnolix.yimultiscreen.ui.component.neumorphism

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class ShadowState(
    val offsetX: Dp,
    val offsetY: Dp,
    val blur: Dp,
    val color: Color,
    val type: ShadowType,
)
