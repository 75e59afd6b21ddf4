/*
 * Runnable that calls onNearEnd only for a valid position among the last two; with eight items,
 * positions 6 and 7.
 */
package com.selnolix.yimultiscreen.person.question

class ScrollToEndTask(
    private val adapter: QuestionAdapter,
    private val position: Int
) : Runnable {
    override fun run() {
        if (position < adapter.itemCount && adapter.itemCount - 2 <= position) {
            adapter.onNearEnd()
        }
    }
}
