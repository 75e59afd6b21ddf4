/*
 * Gives the TLS platform layer socket handling for Android runtimes. Calls on an SSLSocket go to
 * the first adapter in socketAdapters that matches the socket. Cleartext checks are delegated to
 * NetworkSecurityPolicy. Certificate chain cleaning uses X509TrustManagerExtensions when the trust
 * manager accepts it.
 */
package app.tls

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import certificate.BasicChainCleaner
import com.google.gson.internal.k_2
import okhttp3.w_2
import socketadapter.Api29SocketAdapter
import socketadapter.ExtensionsChainCleaner
import socketadapter.FallbackTlsAdapter
import socketadapter.PrimaryTlsAdapter
import socketadapter.SecondaryTlsAdapter
import socketadapter.SensorState
import socketadapter.SocketAdapter
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidSocketPlatform : BasePlatform() {

    /**
     * Order sets priority. The API 29 adapter is included only on an Android runtime at SDK 29 or
     * higher, and any adapter reporting itself unsupported is filtered out at construction.
     */
    val socketAdapters: List<SocketAdapter> = listOfNotNull(
        if (BasePlatform.Detection.isAndroidRuntime() && Build.VERSION.SDK_INT >= 29) Api29SocketAdapter() else null,
        SensorState(PrimaryTlsAdapter.factory),
        SensorState(SecondaryTlsAdapter.factory),
        SensorState(FallbackTlsAdapter.factory)
    ).filter { it.isSupported() }

    companion object {
        /**
         * Uses the same runtime and SDK 29 test as the first adapter.
         */
        @JvmField
        val isSupported: Boolean = BasePlatform.Detection.isAndroidRuntime() && Build.VERSION.SDK_INT >= 29
    }

    /**
     * If no adapter matches the socket, no TLS extensions are configured.
     */
    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<w_2>) {
        socketAdapters.firstOrNull { it -> it.matchesSocket(sslSocket) }?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    /**
     * Returns null when no adapter matches, or whatever the matching adapter returns.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return socketAdapters.firstOrNull { it -> it.matchesSocket(sslSocket) }?.getSelectedProtocol(sslSocket)
    }

    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    /**
     * Tries the platform trust-manager extensions first. The constructor throws
     * IllegalArgumentException for a trust manager it does not accept, and that case falls back to
     * a basic cleaner built from the trust root index.
     */
    override fun buildCertificateChainCleaner(manager: X509TrustManager): k_2 {
        var cleaner: k_2? = null
        var x509TrustManagerExtensions: X509TrustManagerExtensions? = null
        try {
            x509TrustManagerExtensions = X509TrustManagerExtensions(manager)
        } catch (iae: IllegalArgumentException) {
            // unsupported trust manager; the basic cleaner is used below
        }
        if (x509TrustManagerExtensions != null) {
            cleaner = ExtensionsChainCleaner(manager, x509TrustManagerExtensions)
        }
        return cleaner ?: BasicChainCleaner(buildTrustRootIndex(manager))
    }
}
