package com.selnolix.yimultiscreen.ui.component.smart_controller

/** 方向板可识别的逻辑方向。 */
enum class PadDirection {
    /** 向上导航。 */
    Up,

    /** 向下导航。 */
    Down,

    /** 向左导航。 */
    Left,

    /** 向右导航。 */
    Right,

    /** 中心 OK 键，常用于确认。 */
    Center,
}
