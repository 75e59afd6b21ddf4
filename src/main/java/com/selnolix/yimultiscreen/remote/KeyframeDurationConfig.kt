/*
 * Sets a keyframes animation's length to 500 milliseconds, used as a keyframes builder block.
 */
package com.selnolix.yimultiscreen.remote

import androidx.compose.animation.core.KeyframesSpec

object KeyframeDurationConfig : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    override fun invoke(p1: KeyframesSpec.KeyframesSpecConfig<Float>) {
        p1.durationMillis = 500
    }

}
