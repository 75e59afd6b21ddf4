/*
 * Configures an IntSize keyframes spec with a duration of 300 ms and defines no intermediate
 * keyframes.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

/**
 * 短时长关键帧: 设置动画时长为 300ms
 */
object ShortDurationKeyframes : (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        config.durationMillis = 300
    }
}
