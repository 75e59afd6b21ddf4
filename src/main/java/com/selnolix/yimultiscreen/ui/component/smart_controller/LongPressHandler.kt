/*
 * Repeats a direction tap while a key stays held. When invoked as a long-press callback, it
 * launches a coroutine that taps the key held in keyState every 200 ms until keyState becomes
 * null.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

class LongPressHandler(
    private val scope: CoroutineScope,
    private val action: ControllerAction,
    private val keyState: MutableState<PadDirection?>,
    private val longPressJob: MutableState<Job?>
): Function1<Offset, Unit> {

    override fun invoke(it: Offset) {
        Log.d("TapTrace", "onLongPress")
        // Each call overwrites the stored Job reference without cancelling any earlier job.
        longPressJob.value = scope.launch {
            // Repeat the tap while the key is still held
            var key = keyState.value
            // If no key is held when the job starts, no tap fires at all.
            while (key != null) {
                action.onDirectionTap(key)
                delay(200)
                key = keyState.value
            }
        }

    }
}
