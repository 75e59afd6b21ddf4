/*
 * Outline choices: RectangleShape with no radius, or RoundRect with a single corner radius.
 */
package com.selnolix.yimultiscreen.ui.component.neumorphism

import androidx.compose.ui.geometry.CornerRadius

sealed interface Shape {
    object RectangleShape : Shape

    data class RoundRect(
        val cornerRadius: CornerRadius,
    ) : Shape
}
