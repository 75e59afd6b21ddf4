/*
 * Pairs an action with a main-looper handler and a ticker that repeats it every second.
 */
package com.selnolix.tool.media.dlna

import android.os.Handler
import android.os.Looper

class PeriodicTask(val action: () -> Unit) {
    val intervalMillis: Long = 1000L
    val handler = Handler(Looper.getMainLooper())

    val ticker = TickRunnable(this)
}
