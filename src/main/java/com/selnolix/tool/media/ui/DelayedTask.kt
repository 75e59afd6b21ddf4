/*
 * Deferred action posted to a handler; type 0 moves the activity's pager to the stored page and
 * clears the activity's pending-task slot.
 */
package com.selnolix.tool.media.ui

class DelayedTask(
    private val target: Any,
    private val value: Int,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // Type 0 requires a ScreenActivity; a mismatched target throws
                // ClassCastException.
                val target = target as ScreenActivity
                with(target) {
                    val layoutManager = binding.viewPager
                    layoutManager.setCurrentItem(value, false)
                    // Clearing it tells the click listener there is nothing pending to cancel.
                    target.shareHelper = null
                }
            }

            else -> {}
        }
    }

}
