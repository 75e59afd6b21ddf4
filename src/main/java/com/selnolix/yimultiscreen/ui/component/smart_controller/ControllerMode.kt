package com.selnolix.yimultiscreen.ui.component.smart_controller

/**
 * 控制器的两种输入模式：
 * [DirectionPad] 为方向板，[Mouse] 为鼠标。
 */
enum class ControllerMode {
    /**
     * Declaration order fixes the ordinal values; reordering changes ordinal and compareTo
     * results.
     */
    DirectionPad,
    Mouse,
}
