package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntOffset

/** Keyframe timing: 100ms, no delay. */
internal val FadeKeyframesConfig: KeyframesSpec.KeyframesSpecConfig<IntOffset>.() -> Unit = {
    durationMillis = 100
}
