package upnp

import org.jupnp.DefaultUpnpServiceConfiguration
import org.jupnp.transport.spi.AbstractStreamClientConfiguration
import org.jupnp.transport.spi.StreamClient

/**
 * UPnP configuration of the DLNA control point. It asks for no runtime check (jUPnP refuses its
 * default configuration on Android) and builds its stream client on HttpURLConnection, which
 * Android has, instead of jUPnP's Jetty client.
 */
class UpnpConfiguration : DefaultUpnpServiceConfiguration(false) {

    override fun createStreamClient(): StreamClient<*> {
        // 10 s per request; a failed address is tried again at once (the caller owns the retries).
        val config = object : AbstractStreamClientConfiguration(syncProtocolExecutorService, 10, 5, 0, 5) {}
        return UrlStreamClient(config)
    }
}
