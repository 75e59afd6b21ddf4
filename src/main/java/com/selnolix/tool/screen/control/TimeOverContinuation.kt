/*
 * Hides the waiting layout, then shows the time-over tips message through ToastUtils with the
 * application context.
 */
package com.selnolix.tool.screen.control

import android.view.View
import com.selnolix.tool.R
import util.ToastUtils

suspend fun ScreenControlActivity.timeOverContinuation() {
    binding.waitingLayout.root.visibility = View.GONE
    ToastUtils.show(applicationContext, R.string.msg_reason_time_over_tips)
}
