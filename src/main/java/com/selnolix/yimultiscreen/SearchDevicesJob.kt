/*
 * Builds the device list shown to the user from the saved devices and the current discovery and
 * connection states. Online devices are sorted by IP address, with the current device first when
 * there is one. They are then re-sorted stably so that devices connected before come ahead of the
 * rest. Each device is wrapped with its own connection state and an ever-connected flag. Only
 * discovered devices appear, so saved devices that discovery did not find are left out.
 */
package com.selnolix.yimultiscreen

import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.Device
import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.networklibrary.api.isSameDevice
import com.selnolix.yimultiscreen.ui.component.TvDevice

class SearchDevicesJob {
    suspend operator fun invoke(
        ever: Pair<List<TvDevice>, DiscoveryState>, connection: ConnectionState
    ): List<DeviceWrapper> {
        val offline = ever.first
        // Discovery states other than Complete and Searching give no devices, so the result is an
        // empty list.
        val onlineList = when (val s = ever.second) {
            is DiscoveryState.Complete -> s.devices
            is DiscoveryState.Searching -> s.devices
            else -> emptyList()
        }
        // 是否已连接
        val connected = connection is ConnectionState.Connected
        // 已连接/连接中/未连接的设备信息
        val currentDevice: Device? = when (connection) {
            is ConnectionState.Connected -> connection.device
            is ConnectionState.Connecting -> connection.device
            is ConnectionState.NotConnected -> null
        }
        // 先按照IP对onlineList排序，再对当前对象已经连接过的设备进行最前显示
        val sortedOnlineList =
            (if (currentDevice != null) onlineList.sortedWith(Comparator(DeviceOrderComparator(currentDevice)))
            else onlineList.sortedWith(Comparator(DeviceIpComparator))).sortedWith(
                // 曾经连接过的设备MAC（在offlineList内），一定在首位，包括当前已经连接的设备
                MultiKeyComparator(DevicePresenceComparator(offline), MultiKeyComparator.KIND_FUNCTION)
            )
        return sortedOnlineList.map {
            val saved = offline.firstOrNull { offline ->
                offline.macAddress == it.macAddress
            }
            DeviceWrapper(
                device = it,
                connectState = ConnectionState.NotConnected.NoError.let { state ->
                    if (connected && (connection as ConnectionState.Connected).device.isSameDevice(it)) {
                        connection
                    } else if (!connected && connection is ConnectionState.Connecting && connection.device.isSameDevice(it)) {
                        connection
                    } else {
                        state
                    }
                },
                everConnected = saved != null
            )
        }
    }

    object DeviceIpComparator : (Device, Device) -> Int {
        override fun invoke(n: Device, n1: Device) : Int {
            return n.ipAddress.compareTo(n1.ipAddress)
        }
    }

    class DeviceOrderComparator(private val target: Device) : (Device, Device) -> Int {
        override fun invoke(n: Device, n1: Device): Int {
            // The target device goes first; when both or neither match it, the order falls back to
            // the IP string comparison.
            return if (n.isSameDevice(target) && !n1.isSameDevice(target)) {
                -1
            } else if (!n.isSameDevice(target) && n1.isSameDevice(target)) {
                1
            } else {
                n.ipAddress.compareTo(n1.ipAddress)
            }
        }
    }

    /**
     * 首先判断是否曾连接过，如果a设备曾连接过(不为null)而b设备没有，则a设备在前
     */
    class DevicePresenceComparator(private val ever: List<TvDevice>) : (Device, Device) -> Int {
        override fun invoke(n: Device, n1: Device): Int {
            val savedA = ever.firstOrNull { it.macAddress == n.macAddress }
            val savedB = ever.firstOrNull { it.macAddress == n1.macAddress }
            // Devices are matched only by MAC. Two saved or two unsaved devices return 0, which
            // keeps the order from the earlier sort.
            return when {
                savedA != null && savedB == null -> -1
                savedA == null && savedB != null -> 1
                else -> 0
            }
        }
    }
}
