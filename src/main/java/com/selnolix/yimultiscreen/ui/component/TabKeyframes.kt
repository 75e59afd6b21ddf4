/*
 * Keyframes config that sets only a 500 ms duration and adds no intermediate keyframes.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.KeyframesSpec

object TabKeyframes : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<Float>) {
        config.durationMillis = 500
    }
}
