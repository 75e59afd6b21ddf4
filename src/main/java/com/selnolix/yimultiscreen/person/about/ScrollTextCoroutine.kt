/*
 * Waits 200 ms, then scrolls the text view to its top and shows it.
 */
package com.selnolix.yimultiscreen.person.about

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.delay

suspend fun scrollText(view: TextView) {
    delay(200)
    view.scrollTo(0, 0)
    view.visibility = View.VISIBLE
}
