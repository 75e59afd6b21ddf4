package app.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Watches the phone's networks and tells the listener which kinds are up; its statics describe
 * the phone on the LAN.
 */
class NetworkProvider(val context: Context, var listener: Listener?) {

    interface Listener {
        fun onEthernetConnected(connected: Boolean)
        fun onWifiConnected(connected: Boolean)
        fun onNetworkConnected(connected: Boolean)
        fun onMobileConnected(connected: Boolean)
    }

    var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) = report()
    }

    init {
        appContext = context.applicationContext
        @Suppress("DEPRECATION")
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun report() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = manager.getNetworkCapabilities(manager.activeNetwork)
        val listener = listener ?: return
        listener.onNetworkConnected(caps != null)
        listener.onEthernetConnected(caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true)
        listener.onWifiConnected(caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true)
        listener.onMobileConnected(caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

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

        private fun linkProperties() = (appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.let { it.getLinkProperties(it.activeNetwork) }

        /** The default gateway of the active network, or "" when it is not known. */
        @JvmStatic
        fun getGateway(): String =
            linkProperties()?.routes?.firstOrNull { it.isDefaultRoute }?.gateway?.hostAddress ?: ""

        /** The netmask of the active network's IPv4 address, e.g. 255.255.255.0, or "". */
        @JvmStatic
        fun getMask(): String {
            val prefix = linkProperties()?.linkAddresses?.firstOrNull { it.address is Inet4Address }?.prefixLength
                ?: return ""
            val bits = if (prefix == 0) 0 else -1 shl (32 - prefix)
            return (3 downTo 0).joinToString(".") { ((bits shr (it * 8)) and 0xff).toString() }
        }
    }
}
