/*
 * Runs the task's action, then schedules itself again after the task's interval.
 */
package com.selnolix.tool.media.dlna

class TickRunnable(private val task: PeriodicTask) : Runnable {
    override fun run() {
        task.action()
        task.handler.postDelayed(this, task.intervalMillis)
    }
}
