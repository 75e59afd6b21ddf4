package com.selnolix.yimultiscreen.ui.theme

import android.content.res.Resources
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Sizes scaled to the screen: the screens are laid out for a 375dp-wide phone, and text grows or
 * shrinks with the real width.
 */
object ThemeSizes {
    private const val DESIGN_WIDTH_DP = 375f

    fun screenWidthDp(): Int = Resources.getSystem().displayMetrics.let { (it.widthPixels / it.density).toInt() }

    fun getScale(): Float = screenWidthDp() / DESIGN_WIDTH_DP

    fun textSize(size: Int): TextUnit = (size * getScale()).sp
}
