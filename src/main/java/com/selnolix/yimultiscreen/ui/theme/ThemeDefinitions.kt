/*
 * Builds the app's Material theme from two fixed palettes made of RefColors values. A composable
 * wrapper picks one palette by darkTheme and applies AppTypography and AppShapes.defaultShapes
 * around the given content.
 */
package com.selnolix.yimultiscreen.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

object ThemeDefinitions {
    val darkColors: Colors = darkColors(
        primary = RefColors.darkPrimary,
        primaryVariant = RefColors.accent1,
        secondary = RefColors.accent2
    )
    val lightColors: Colors = lightColors(
        primary = RefColors.lightPrimary,
        primaryVariant = RefColors.accent1,
        secondary = RefColors.accent2
    )

    /**
     * 对材质化的主题MaterialTheme进行封装
     */
    @Composable
    fun MyApplicationTheme(
        /**
         * 默认跟随系统主题
         */
        darkTheme: Boolean = isSystemInDarkTheme(),
        content: @Composable () -> Unit
    ) {
        // darkTheme defaults to the system setting, so callers pass a value only to force a
        // palette. Any color the palettes leave unset keeps the Material light or dark default.
        MaterialTheme(
            colors = if (darkTheme) {
                darkColors
            } else {
                lightColors
            },
            typography = AppTypography.typography,
            shapes = AppShapes.defaultShapes,
            content = content,
        )
    }
}
