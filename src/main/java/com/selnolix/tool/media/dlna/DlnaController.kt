/*
 * Sends media to a UPnP renderer through its AVTransport service using the jUPnP control point.
 * pushMediaToRender derives an id and a title from the URL, wraps them in DIDL-Lite metadata from
 * buildDidlMetadata, and sets the transport URI. After success its callback fires, and
 * queryTransportInfo then runs a PlayCallback on the same service. seekTo seeks on that service,
 * and its result is only logged.
 */
package com.selnolix.tool.media.dlna

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jupnp.controlpoint.ControlPoint
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Device
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.model.types.UDAServiceType
import org.jupnp.support.avtransport.callback.Seek
import org.jupnp.support.avtransport.callback.SetAVTransportURI
import org.jupnp.support.model.Res
import org.jupnp.support.model.item.AudioItem
import org.jupnp.support.model.item.ImageItem
import org.jupnp.support.model.item.Item
import org.jupnp.support.model.item.VideoItem
import org.jupnp.util.MimeType

class DlnaController(remoteDevice: RemoteDevice, controlPoint: ControlPoint) {
    val logTag = "MediaControl"
    val device: Device<*, *, *> = remoteDevice
    val controlPoint: ControlPoint = controlPoint

    /**
     * Builds one DIDL-Lite item string by hand from the item's id, parent, title, creator, class,
     * current time and first resource.
     */
    fun buildDidlMetadata(item: Item): String {
        val metadataBuilder = StringBuilder().apply {
            append("<?xml version=\"1.0\"?><DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">")
            append(String.format("<item id=\"%s\" parentID=\"%s\" restricted=\"%s\">", item.id, item.parentID, if (item.isRestricted) "1" else "0"))
            // The title is HTML-encoded, so a title such as "A & B" becomes "A &amp; B".
            append(String.format("<dc:title>%s</dc:title>", escapeXml(item.getTitle())))

            // The creator is not encoded; only angle brackets are replaced with underscores, and a
            // null creator is formatted as the text "null".
            var creatorName = item.creator
            if (creatorName != null) {
                creatorName = Regex("<").replace(creatorName, "_")
                creatorName = Regex(">").replace(creatorName, "_")
            }
            append(String.format("<upnp:artist>%s</upnp:artist>", creatorName))

            append(String.format("<upnp:class>%s</upnp:class>", item.getClazz().getValue()))
            // Stamps the send time, with a space and then a numeric zone offset such as +0800
            // after the seconds.
            append(String.format("<dc:date>%s</dc:date>", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.CHINA).format(Date())))

            // A res element is written only when the item has a resource, and each missing
            // attribute leaves an empty gap in the tag.
            item.firstResource?.let {
                var protocolInfoAttr = ""
                val protocolInfo = it.protocolInfo
                if (protocolInfo != null) {
                    protocolInfoAttr = String.format(
                        "protocolInfo=\"%s:%s:%s:%s\"",
                        protocolInfo.protocol, protocolInfo.network,
                        protocolInfo.contentFormatMimeType, protocolInfo.additionalInfo
                    )
                }
                Log.e(logTag, "protocolInfo: $protocolInfoAttr")

                var resolutionAttr = ""
                val resolution = it.resolution
                if (!resolution.isNullOrEmpty()) {
                    resolutionAttr = String.format("resolution=\"%s\"", resolution)
                }

                var durationAttr = ""
                val duration = it.duration
                if (!duration.isNullOrEmpty()) {
                    durationAttr = String.format("duration=\"%s\"", duration)
                }

                append(String.format("<res %s %s %s>", protocolInfoAttr, resolutionAttr, durationAttr))
                // The URL is encoded because characters such as & in a query string would
                // otherwise break the XML.
                append(escapeXml(it.value))
                append("</res>")
            }
            append("</item></DIDL-Lite>")
        }
        return metadataBuilder.toString()
    }

    private fun escapeXml(text: String?): String? = text?.let { TextUtils.htmlEncode(it) }

    /**
     * The position string goes to the Seek action unchanged, and the method returns before the
     * renderer answers.
     */
    fun seekTo(position: String?) {
        Log.d(this.logTag, "seek to :$position ")

        val transportType = UDAServiceType("AVTransport")
        val transportService = device.findService(transportType)

        val seekCallback = object : Seek(transportService, position) {
            override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                Log.e(logTag, "Seek: failure $defaultMsg")
            }

            override fun success(invocation: ActionInvocation<*>?) {
                super.success(invocation)
                Log.d(logTag, "Seek: success")
            }
        }
        controlPoint.execute(seekCallback)
    }

    companion object {
        /**
         * Runs a PlayCallback on the controller's AVTransport service with NoOpBooleanCallback, so
         * the caller gets no completion result.
         */
        fun queryTransportInfo(controller: DlnaController) {
            val onMediaDownloaded: (Boolean) -> Unit = NoOpBooleanCallback

            val transportType = UDAServiceType("AVTransport")
            val transportService = controller.device.findService(transportType)

            val playCallback = PlayCallback(controller, onMediaDownloaded, transportService)
            controller.controlPoint.execute(playCallback)
        }
    }

    fun pushMediaToRender(mediaUrl: String, mediaKind: Int, callback: (Boolean) -> Unit) {
        val transportType = UDAServiceType("AVTransport")
        val transportService = device.findService(transportType)

        // The MD5 of the URL gives a stable 32-character hex item id, so the same URL always gets
        // the same id.
        val md5Digest = MessageDigest.getInstance("MD5")
        val hashBytes = md5Digest.digest(mediaUrl.toByteArray())
        val sb = StringBuilder()
        for (b in hashBytes) {
            val hex = Integer.toHexString(0xFF and b.toInt())
            // Pads single-digit bytes, so 0x0A gives "0a" and not "a".
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        val id = sb.toString()

        // The title is the last path segment, so "/media/clip.mp4" gives "clip.mp4"; a URL with no
        // path gives an empty title.
        val pathSegment = Uri.parse(mediaUrl).path?.substringAfterLast('/') ?: ""

        // The resource uses a wildcard MIME type and a size of 0.
        val resource = Res(
            MimeType("*", "*"),
            0L,
            mediaUrl
        )

        // Kind 1 is video, 2 is audio and 3 is image; any other kind sends empty metadata with the
        // URI.
        val didlMetadata = when (mediaKind) {
            1 -> buildDidlMetadata(VideoItem(id, "0", pathSegment, "unknow", resource))
            2 -> buildDidlMetadata(AudioItem(id, "0", pathSegment, "unknow", resource))
            3 -> buildDidlMetadata(ImageItem(id, "0", pathSegment, "unknow", resource))
            else -> ""
        }

        Log.e(logTag, "pushMediaToRender metadata: $didlMetadata")
        Log.d(logTag, "controlPoint: $controlPoint")

        // The caller learns the outcome only through callback, true on success and false on
        // failure.
        val setUriCallback = object : SetAVTransportURI(transportService, mediaUrl, didlMetadata) {
            override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                Log.e(logTag, "SetAVTransportURI: set failure $defaultMsg")
                callback(false)
            }

            override fun success(invocation: ActionInvocation<*>?) {
                super.success(invocation)
                Log.d(logTag, "SetAVTransportURI: set success")
                callback(true)
            }
        }
        controlPoint.execute(setUriCallback)
    }
}
