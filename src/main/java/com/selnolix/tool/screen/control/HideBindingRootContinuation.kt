/*
 * Hides the waiting layout so it no longer takes up layout space.
 */
package com.selnolix.tool.screen.control

import android.view.View

suspend fun ScreenControlActivity.hideBindingRootContinuation() {
    binding.waitingLayout.root.visibility = View.GONE
}
