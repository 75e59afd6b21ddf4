/*
 * Exposes named app colors to Compose by resolving each color resource through
 * RefColors.getColorRes. Every getter must therefore be called inside a composition, and the color
 * it returns comes from the current Context's resources.
 */
package com.selnolix.yimultiscreen.ui.theme

import androidx.compose.runtime.Composable
import com.selnolix.yimultiscreen.R

object KKColor {
    @Composable
    fun getBgColor2() = RefColors.getColorRes(R.color.BgColor2)

    @Composable
    fun getBgColor3() = RefColors.getColorRes(R.color.BgColor3)

    @Composable
    fun getBrandColor1() = RefColors.getColorRes(R.color.BrandColor1)

    @Composable
    fun getTextColor1() = RefColors.getColorRes(R.color.TextColor1)

    @Composable
    fun getTextColor3() = RefColors.getColorRes(R.color.TextColor3)

    @Composable
    fun getCoverColor1() = RefColors.getColorRes(R.color.CoverColor1)

    @Composable
    fun getIconColor2() = RefColors.getColorRes(R.color.IconColor2)
}
