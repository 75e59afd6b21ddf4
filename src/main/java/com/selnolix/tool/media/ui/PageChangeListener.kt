/*
 * On each pager page selection, scrolls the activity's list to that position and moves the
 * adapter's highlight there.
 */
package com.selnolix.tool.media.ui

import androidx.viewpager2.widget.ViewPager2

class PageChangeListener(private val activity: ScreenActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.binding.recyclerView.smoothScrollToPosition(position)
        // Redraws the previously selected row before selectedPosition changes.
        activity.adapter.notifyItemChanged(activity.adapter.selectedPosition)
        activity.adapter.selectedPosition = position
        activity.adapter.notifyItemChanged(position)
    }
}
