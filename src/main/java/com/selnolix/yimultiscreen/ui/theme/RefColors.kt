/*
 * Holds the fixed ARGB colors used for the Material palettes, plus a composable helper that turns
 * a color resource ID into a Compose Color.
 */
package com.selnolix.yimultiscreen.ui.theme

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

object RefColors {
    val darkPrimary = Color(0xFFBB86FC)
    val lightPrimary = Color(0xFF6200EE)
    val accent1 = Color(0xFF3700B3)
    val accent2 = Color(0xFF03DAC5)

    @Composable
    fun getColorRes(@ColorRes colorRes: Int) : Color {
        val context = LocalContext.current
        // Keyed only on colorRes, so the resolved color is cached across recompositions and is not
        // read again while the ID stays the same.
        return remember(colorRes) {
            Color(ContextCompat.getColor(context, colorRes))
        }
    }
}
