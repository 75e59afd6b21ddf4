/*
 * Holds the pieces DlnaRouter shares: a fair read/write lock pair, the stream client and a jUPnP
 * service whose router is a DlnaRouter. Construction creates the locks first and then starts the
 * service, so the locks exist before the router is built.
 */
package com.selnolix.tool.media.dlna

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

import org.jupnp.UpnpServiceImpl
import org.jupnp.protocol.ProtocolFactory
import org.jupnp.registry.Registry
import org.jupnp.transport.Router
import org.jupnp.transport.RouterException
import org.jupnp.transport.spi.StreamClient
import org.jupnp.transport.spi.StreamClientConfiguration
import upnp.UpnpConfiguration

// UPnP service whose router only forwards stream requests through a single stream client
class DlnaUpnpRouter {

    /**
     * Taken per stream request by DlnaRouter.send; writeLock is taken by DlnaRouter.enable while
     * it swaps the client.
     */
    val readLock: ReentrantReadWriteLock.ReadLock
    val writeLock: ReentrantReadWriteLock.WriteLock
    /**
     * Reading this before enable() has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var streamClient: StreamClient<StreamClientConfiguration>
    val upnpService: UpnpServiceImpl

    /**
     * Waits up to 6000 ms for the lock. A timeout or an interrupt becomes a RouterException naming
     * the lock class, so callers unlock only after this returns.
     */
    fun acquireLock(lock: Lock) {
        try {
            val millis: Long = 6000L
            if (!lock.tryLock(millis, TimeUnit.MILLISECONDS)) {
                throw RouterException(
                    "Router wasn't available exclusively after waiting ${millis}ms, lock failed: " + lock.javaClass.simpleName
                )
            } else {
                return
            }
        } catch (e: InterruptedException) {
            throw RouterException(
                "Interruption while waiting for exclusive access: " + lock.javaClass.simpleName,
                e
            )
        }
    }

    init {
        // Fair mode hands the lock to waiting threads roughly in arrival order, so a writer is not
        // held off by a steady run of readers.
        val lock = ReentrantReadWriteLock(true)
        readLock = lock.readLock()
        writeLock = lock.writeLock()

        upnpService = object : UpnpServiceImpl(UpnpConfiguration()) {
            override fun createRouter(
                protocolFactory: ProtocolFactory,
                registry: Registry
            ): Router {
                // The qualified this passes the outer router holder, since plain this here is the
                // service object; the passed protocolFactory and registry are not used.
                return DlnaRouter(getConfiguration(), getProtocolFactory(), this@DlnaUpnpRouter)
            }
        }
        // Creates the registry, the router (which makes the stream client) and the control point.
        upnpService.startup()
    }
}
