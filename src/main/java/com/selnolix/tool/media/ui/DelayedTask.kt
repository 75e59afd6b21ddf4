package com.selnolix.tool.media.ui

import com.netease.lava.webrtc.WrapCameraHandler

class DelayedTask(
    private val target: Any,
    private val value: Int,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // Type 0 requires a ScreenActivity; any other type requires a WrapCameraHandler. A
                // mismatched target throws ClassCastException.
                val target = target as ScreenActivity
                with(target) {
                    val layoutManager = binding.viewPager
                    // Jumps without page animation, then clears shareHelper so nothing counts as
                    // pending anymore.
                    layoutManager.setCurrentItem(value, false)
                    target.shareHelper = null
                }
            }

            else -> {
                WrapCameraHandler.b(
                    target as WrapCameraHandler,
                    value
                )
            }
        }
    }

}
