package com.selnolix.tool.media.dlna

import org.jupnp.UpnpService
import org.jupnp.model.message.StreamRequestMessage
import org.jupnp.model.message.UpnpRequest
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.protocol.RetrieveRemoteDescriptors

/**
 * Fetches a remote device's description and its services' descriptions and returns the described
 * device, without adding it to the registry.
 */
internal class DeviceDescriptorRetriever(upnpService: UpnpService, private val remoteDevice: RemoteDevice) :
    RetrieveRemoteDescriptors(upnpService, remoteDevice) {

    /**
     * The described device, or null when the description cannot be fetched or read.
     */
    fun parseDeviceInfo(): RemoteDevice? {
        val descriptorUrl = remoteDevice.identity.descriptorURL
        val request = StreamRequestMessage(UpnpRequest.Method.GET, descriptorUrl)
        upnpService.configuration.getDescriptorRetrievalHeaders(remoteDevice.identity)?.let {
            request.headers.putAll(it)
        }
        val response = upnpService.router.send(request) ?: return null
        if (response.operation.isFailed || response.bodyString.isNullOrEmpty()) {
            return null
        }
        val described = upnpService.configuration.deviceDescriptorBinderUDA10
            .describe(remoteDevice, response.bodyString)
        return describeServices(described)
    }
}
