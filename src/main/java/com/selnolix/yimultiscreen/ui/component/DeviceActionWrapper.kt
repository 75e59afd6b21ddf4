package com.selnolix.yimultiscreen.ui.component

import com.selnolix.networklibrary.api.Device

// 将所有相关的回调函数打包到一个数据类中
data class DeviceActionWrapper(
    val onTap: (Device) -> Unit,
    val onDisconnectTap: () -> Unit,
)
