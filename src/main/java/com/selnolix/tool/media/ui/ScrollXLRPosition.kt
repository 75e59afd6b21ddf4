package com.selnolix.tool.media.ui

/** Scrolls the thumbnail strip to the page the pager shows, once the strip is laid out. */
class ScrollXLRPosition(private val activity: ScreenActivity) : Runnable {
    override fun run() {
        activity.binding.recyclerView.scrollToPosition(activity.binding.viewPager.currentItem)
    }
}
