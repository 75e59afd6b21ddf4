/*
 * Two shared, mutable paints; each draw overwrites the settings it relies on.
 */
package com.selnolix.yimultiscreen.ui.component.neumorphism

import androidx.compose.ui.graphics.Paint

object Paints {
    val fillPaint = Paint()
    val shadowPaint = Paint()
}
