/*
 * Two values naming the side the controller sits on.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

/**
 * 控制器所在的一侧。
 */
enum class ControllerSide {
    Start,
    End,
}
