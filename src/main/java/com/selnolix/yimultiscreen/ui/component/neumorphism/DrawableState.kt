/*
 * Bundles the pixel inset, outline shape, shadow list and background brush that one indication
 * draws.
 */
package com.selnolix.yimultiscreen.ui.component.neumorphism

import android.graphics.Rect
import androidx.compose.ui.graphics.Brush

data class DrawableState(
    val inset: Rect = Rect(10, 10, 10, 10),
    val shape: Shape,
    val shadows: List<ShadowState> = emptyList(),
    val background: Brush,
)
