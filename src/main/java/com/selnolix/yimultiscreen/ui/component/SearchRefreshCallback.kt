/*
 * On each tap, asks the view model to refresh and plays a spin animation in the given coroutine
 * scope.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.geometry.Offset
import com.selnolix.yimultiscreen.SmartControlViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchRefreshCallback(
    private val model: SmartControlViewModel,
    private val scope: CoroutineScope,
    private val animatable: Animatable<Float, AnimationVector1D>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        model.refresh()
        // Refresh runs first. The animation is launched so the handler returns without waiting for
        // it.
        scope.launch {
            // Keyframes sets only a duration, so the value goes from its current value to 720 over
            // 500 ms.
            animatable.animateTo(
                720f,
                animationSpec = keyframes {
                    durationMillis = 500
                }
            )
            // Snapping back to 0 lets the next tap run the full range again from rest.
            animatable.snapTo(0f)
        }
    }
}
