/*
 * Shows the activity's mask layer once its list is scrolled away from the horizontal start, and
 * hides it again at offset 0.
 */
package com.selnolix.tool.media.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MaskScrollListener(private val activity:ScreenActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        activity.binding.maskLayer.visibility =
            if (activity.binding.recyclerView.computeHorizontalScrollOffset() != 0) View.VISIBLE else View.GONE
    }
}
