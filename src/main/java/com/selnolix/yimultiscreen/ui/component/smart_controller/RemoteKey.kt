package com.selnolix.yimultiscreen.ui.component.smart_controller

/** 功能按钮对应的逻辑遥控键集合。 */
enum class RemoteKey {
    /** 电视菜单键。 */
    Menu,

    /** 返回主页或桌面。 */
    Home,

    /** 返回上一级界面。 */
    Back,

    /** 更多功能入口。 */
    More,

    /** 减小电视音量。 */
    MinusVolume,

    /** 增大电视音量。 */
    PlusVolume,

    /** 打开信号源切换。 */
    Source,
}
