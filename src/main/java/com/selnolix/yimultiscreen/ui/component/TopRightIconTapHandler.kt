/*
 * Tap handler for the top-right icon that passes every tap to a SearchRefreshCallback built from
 * the model, scope and animatable.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import com.selnolix.yimultiscreen.SmartControlViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 顶部右侧图标的点击手势监听
 */
suspend fun androidx.compose.ui.input.pointer.PointerInputScope.TopRightIconTapHandler(
    model: SmartControlViewModel,
    coroutineScope: CoroutineScope,
    a: Animatable<Float, AnimationVector1D>
) {
    // The callback is created once per call, and detectTapGestures keeps listening until its
    // coroutine is cancelled.
    detectTapGestures(onTap = SearchRefreshCallback(model, coroutineScope, a))
}
