/*
 * Identical to ShortDurationKeyframes: it sets a 300 ms duration on an IntSize keyframes spec and
 * adds no keyframes of its own.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

/**
 * 短时长关键帧: 设置动画时长为 300ms
 */
object ShortDurationKeyframesAlt : (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        config.durationMillis = 300
    }
}
