// Stand-in for Google's RenderScript Intrinsics Replacement Toolkit (native code, not served by a
// Maven registry): the one call the app makes, blur, done in plain Kotlin with a box blur.
package com.google.android.renderscript

import android.graphics.Bitmap

object Toolkit {

    /** A blurred copy of [input]; [radius] is 1 to 25 pixels, as in the real toolkit. */
    fun blur(input: Bitmap, radius: Int = 5): Bitmap {
        require(radius in 1..25) { "radius out of range (1 <= radius <= 25): $radius" }
        val w = input.width
        val h = input.height
        val pixels = IntArray(w * h)
        input.getPixels(pixels, 0, w, 0, 0, w, h)
        val pass = boxPass(boxPass(pixels, w, h, radius, 1, w), h, w, radius, w, 1)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(pass, 0, w, 0, 0, w, h) }
    }

    // Averages each channel over 2r+1 neighbours along one axis: [step] moves along it, [line] between lines.
    private fun boxPass(src: IntArray, length: Int, lines: Int, r: Int, step: Int, line: Int): IntArray {
        val out = IntArray(src.size)
        for (l in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - r)..minOf(length - 1, i + r)) {
                    val p = src[l * line + k * step]
                    a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; n++
                }
                out[l * line + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
        return out
    }
}
