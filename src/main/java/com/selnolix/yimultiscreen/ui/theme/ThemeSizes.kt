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

    /** The screen's width in dp, which the code-entry row is sized from. */
    fun getScale(): Float = screenWidthDp().toFloat()

    fun textSize(size: Int): TextUnit = (size * screenWidthDp() / DESIGN_WIDTH_DP).sp
}
