package app.ui

import java.net.Inet4Address
import java.net.NetworkInterface

class NetworkProvider {

    companion object {
        /**
         * The phone's IPv4 address on the LAN, which the TV fetches files from; the system property
         * `yms.local.ip` sets it.
         */
        @JvmStatic
        fun getLocalIpAddress(): String = System.getProperty("yms.local.ip")
            ?: NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address }?.hostAddress
            ?: "127.0.0.1"
    }
}
