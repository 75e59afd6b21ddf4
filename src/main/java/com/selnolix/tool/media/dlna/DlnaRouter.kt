/*
 * Acts as a jUPnP router that does no datagram networking and only forwards HTTP stream requests
 * through the stream client kept on the shared DlnaUpnpRouter. enable() builds that client while
 * holding the write lock, and send(StreamRequestMessage) uses it under the read lock, so requests
 * wait while the client is being replaced. Datagram receive, send and broadcast do nothing;
 * disable() and isEnabled() return false.
 */
package com.selnolix.tool.media.dlna

import java.net.InetAddress
import java.net.UnknownHostException

import org.jupnp.UpnpServiceConfiguration
import org.jupnp.model.NetworkAddress
import org.jupnp.model.message.IncomingDatagramMessage
import org.jupnp.model.message.OutgoingDatagramMessage
import org.jupnp.model.message.StreamRequestMessage
import org.jupnp.model.message.StreamResponseMessage
import org.jupnp.protocol.ProtocolFactory
import org.jupnp.transport.Router
import org.jupnp.transport.spi.InitializationException
import org.jupnp.transport.spi.UpnpStream

class DlnaRouter(
    private val configuration: UpnpServiceConfiguration,
    private val protocolFactory: ProtocolFactory,
    private val upnpRouter: DlnaUpnpRouter
) : Router {

    override fun getConfiguration(): UpnpServiceConfiguration {
        return configuration
    }

    override fun getProtocolFactory(): ProtocolFactory {
        return protocolFactory
    }

    /**
     * Ignores the address argument and reports one loopback address with port 0; an
     * UnknownHostException is rethrown unchecked.
     */
    override fun getActiveStreamServers(address: InetAddress?): MutableList<NetworkAddress> {
        try {
            return mutableListOf(NetworkAddress(InetAddress.getByName("127.0.0.1"), 0))
        } catch (e: UnknownHostException) {
            throw RuntimeException(e)
        }
    }

    override fun enable(): Boolean {
        // acquireLock runs before the try, so if it times out and throws, the finally block never
        // unlocks a lock this thread does not hold.
        upnpRouter.acquireLock(upnpRouter.writeLock)
        try {
            // If creating the client throws, the error is printed and false is returned, and
            // streamClient keeps whatever it held before.
            upnpRouter.streamClient = configuration.createStreamClient()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false;
        } finally {
            upnpRouter.writeLock.unlock()
        }
    }

    override fun disable(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun handleStartFailure(e: InitializationException?) {

    }

    override fun received(msg: IncomingDatagramMessage<*>?) {

    }

    override fun shutdown() {

    }

    override fun broadcast(data: ByteArray?) {

    }

    override fun send(msg: OutgoingDatagramMessage<*>?) {
        //不发送
    }

    /**
     * Uses the read lock, so several requests can run at once, but none overlaps enable(). Any
     * exception yields null, including reading streamClient before enable() has assigned it.
     */
    override fun send(msg: StreamRequestMessage?): StreamResponseMessage? {
        upnpRouter.acquireLock(upnpRouter.readLock)
        var responseMsg: StreamResponseMessage? = null
        try {
            responseMsg = upnpRouter.streamClient.sendRequest(msg)
        } catch (e: Exception) {
            println("DlnaCastUpnpService: HttpRequestError")
        } finally {
            upnpRouter.readLock.unlock()
        }
        return responseMsg
    }

    override fun received(stream: UpnpStream?) {

    }
}
