/*
 * Sets a 500 ms keyframe duration for RotatingRowContent's rotating icon.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.KeyframesSpec

internal val RotateKeyframesConfig: KeyframesSpec.KeyframesSpecConfig<Float>.() -> Unit = {
    durationMillis = 500
}
