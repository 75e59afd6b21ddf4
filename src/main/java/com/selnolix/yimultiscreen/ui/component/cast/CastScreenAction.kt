package com.selnolix.yimultiscreen.ui.component.cast

/**
 * Input actions for [CastScreen].
 *
 * 所有点击回调默认空实现（no-op）。
 */
data class CastScreenAction(
    val onMirrorToDevice: () -> Unit = {},
    val onMirrorToPhone: () -> Unit = {},
    val onRemoteDesk: () -> Unit = {},
    val onController: () -> Unit = {},
)
