package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntOffset

/** Keyframe timing: 100ms, started after a 100ms delay. */
internal val SlideKeyframesConfig: KeyframesSpec.KeyframesSpecConfig<IntOffset>.() -> Unit = {
    durationMillis = 100
    delayMillis = 100
}
