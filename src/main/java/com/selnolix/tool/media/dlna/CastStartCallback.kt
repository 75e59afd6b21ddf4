/*
 * When a cast starts, restarts the fragment's ticker so it fires at once, sends the play request
 * to the current device, then posts a progress reset to zero onto the progress view's thread.
 */
package com.selnolix.tool.media.dlna

class CastStartCallback(private val fragment: VideoCastFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        fragment.task.run {
            // Removing any pending tick before posting leaves a single tick loop running, even if
            // the cast is started again.
            handler.removeCallbacks(ticker)
            handler.postDelayed(ticker, 0L)
        }

        DlnaController.queryTransportInfo(DlnaState.currentDevice!!)

        fragment.binding.progressView.run {
            handler.post {
                setProgress(0L, 0L)
            }
        }
    }
}
