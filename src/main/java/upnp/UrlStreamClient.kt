/*
 * Turns jUPnP stream requests into HttpURLConnection calls, and turns the replies into response
 * messages. AbstractStreamClient calls createRequest to build the connection, then runs the
 * Callable from createCallable, which sends the body and reads the reply. Both abort and onFinally
 * disconnect, so each connection is closed whether the call succeeds, fails or is dropped.
 */
package upnp

import org.jupnp.model.message.StreamRequestMessage
import org.jupnp.model.message.StreamResponseMessage
import org.jupnp.model.message.UpnpHeaders
import org.jupnp.model.message.UpnpMessage
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.message.header.UpnpHeader
import org.jupnp.transport.spi.AbstractStreamClient
import org.jupnp.transport.spi.StreamClientConfiguration
import java.net.HttpURLConnection
import java.util.concurrent.Callable

/**
 * Sends UPnP HTTP requests (descriptors, SOAP actions) with HttpURLConnection.
 */
class UrlStreamClient(private val config: StreamClientConfiguration) :
    AbstractStreamClient<StreamClientConfiguration, HttpURLConnection>() {

    override fun getConfiguration(): StreamClientConfiguration = config

    override fun createRequest(requestMessage: StreamRequestMessage): HttpURLConnection {
        val operation = requestMessage.operation
        val connection = operation.uri.toURL().openConnection() as HttpURLConnection
        connection.requestMethod = operation.httpMethodName
        // The configuration gives seconds and the connection takes milliseconds. With
        // UpnpConfiguration's 10 s, connect and read each get 10000 ms.
        connection.connectTimeout = config.timeoutSeconds * 1000
        connection.readTimeout = config.timeoutSeconds * 1000
        // Redirects are not followed, so a 3xx reply reaches jUPnP unchanged.
        connection.instanceFollowRedirects = false
        connection.useCaches = false
        // A User-Agent is added only when the message has none. The loop below adds each value of
        // a repeated header separately.
        if (!requestMessage.headers.containsKey(UpnpHeader.Type.USER_AGENT)) {
            connection.setRequestProperty(
                UpnpHeader.Type.USER_AGENT.httpName,
                config.getUserAgentValue(requestMessage.udaMajorVersion, requestMessage.udaMinorVersion)
            )
        }
        for ((name, values) in requestMessage.headers) {
            for (value in values) connection.addRequestProperty(name, value)
        }
        return connection
    }

    override fun createCallable(
        requestMessage: StreamRequestMessage,
        request: HttpURLConnection
    ): Callable<StreamResponseMessage> = Callable {
        if (requestMessage.hasBody()) {
            request.doOutput = true
            val body = if (requestMessage.bodyType == UpnpMessage.BodyType.STRING)
                requestMessage.bodyString.toByteArray(Charsets.UTF_8) else requestMessage.bodyBytes
            // Fixed-length streaming sends the exact byte count, so a string body is counted after
            // UTF-8 encoding.
            request.setFixedLengthStreamingMode(body.size)
            request.outputStream.use { it.write(body) }
        }
        val status = request.responseCode
        // From status 400 up the reply body is in the error stream. A null stream gives an empty
        // body.
        val stream = if (status >= 400) request.errorStream else request.inputStream
        val body = stream?.use { it.readBytes() } ?: ByteArray(0)
        val response = StreamResponseMessage(UpnpResponse(status, request.responseMessage ?: ""))
        // HttpURLConnection reports the status line under a null key in headerFields, so that
        // entry is left out.
        response.headers = UpnpHeaders(request.headerFields.filterKeys { it != null })
        if (body.isNotEmpty()) {
            if (response.isContentTypeMissingOrText) response.setBodyCharacters(body)
            else response.setBody(UpnpMessage.BodyType.BYTES, body)
        }
        response
    }

    override fun abort(request: HttpURLConnection) {
        request.disconnect()
    }

    override fun logExecutionException(t: Throwable): Boolean = false

    override fun onFinally(request: HttpURLConnection) {
        request.disconnect()
    }

    override fun stop() {
    }
}
