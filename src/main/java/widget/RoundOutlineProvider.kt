package widget

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import ext.dpToPx

/** Clips a view to its bounds with 6 dp corners. */
class RoundOutlineProvider(private val context: Context) : ViewOutlineProvider() {
    override fun getOutline(view: View, out: Outline) {
        out.setRoundRect(0, 0, view.width, view.height, 6f.dpToPx().toFloat())
    }
}
