/*
 * One grid tile: drawable, label doubling as key, label opacity, tap action.
 */
package com.selnolix.yimultiscreen.ui.component.cast

import androidx.annotation.DrawableRes

data class CastContentData(
    @DrawableRes val image: Int,
    val title: String,
    val textAlpha: Float,
    val onClick: () -> Unit,
)
