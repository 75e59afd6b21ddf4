/*
 * Handles incoming network packets for a connected device. Each packet first goes to any handler
 * registered in the dispatcher for its command, then a few commands are handled here: storing a
 * tag, reading feature-support JSON, reading cast-only state, and reading a device-info XML reply.
 * The results land in the BusinessManager singleton, which holds the support flags, the shared
 * HTTP client and Retrofit, and the functional key. The device-info path builds its URL from
 * ConnectedDevice's IP address, so that address must be set before the reply arrives.
 */
package app.remote2

import android.text.TextUtils
import android.util.Log
import android.util.Xml
import business.BusinessApi
import business.BusinessManager
import com.google.gson.Gson
import com.selnolix.networklibrary.api.PacketListener
import java.io.IOException
import java.io.StringReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import packet.DeviceInfoReply
import packet.SensorState
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import packet.ByteUtil

class ReceiveDataImpl(val dispatcher: ServiceHub) : PacketListener {

    /**
     * Decodes the whole payload as UTF-8 once; the text commands reuse this string, while 0x4204
     * and 0x5000 read the raw bytes.
     */
    override fun onPacket(cmd: Int, data: ByteArray) {
        val dataStr = String(data, StandardCharsets.UTF_8)
        Log.d("ReceiveDataImpl", "cmd=${ByteUtil.cmdName(cmd)} data=${dataStr}")
        // A registered handler sees the packet first, and the built-in cases below still run
        // afterward, so one command can be handled in both places.
        if (dispatcher.handlers.containsKey(cmd)) {
            dispatcher.handlers[cmd]!!.onPacket(cmd, data)
        }
        when (cmd) {
            0x4203 -> {
                // Stores the raw payload text as the tag, and an empty payload stores an empty
                // string.
                BusinessManager.getInstance().tag = dataStr

            }
            0x4204 -> {
                val sensorState = SensorState(data.size)
                val sensorDataLen = sensorState.header.length
                // Drops any packet whose header length is negative or longer than the payload, so
                // the copy below stays inside data. Such packets are logged and ignored.
                if (sensorDataLen < 0 || sensorDataLen > data.size) {
                    Log.w("ReceiveDataImpl", "cmd=${ByteUtil.cmdName(cmd)} length $sensorDataLen exceeds packet size ${data.size}")
                    return
                }
                val sensorData = ByteArray(sensorDataLen)
                System.arraycopy(data, 0, sensorData, 0, sensorDataLen)
                val sensorDataStr = String(sensorData, StandardCharsets.UTF_8)
                sensorDataStr.split("/".toRegex())
            }
            0x4205 -> {
                try {
                    val businessManager = BusinessManager.getInstance()
                    // An empty payload means every feature is treated as supported.
                    if (TextUtils.isEmpty(dataStr)) {
                        businessManager.supportMirrorToDevice = true
                        businessManager.supportMirrorToPhone = true
                        businessManager.supportRemoteMirror = true
                        businessManager.supportRemoteDesk = true
                        businessManager.supportRemoteController = true
                        businessManager.supportAppInstall = true
                        businessManager.supportFileShare = true
                        businessManager.supportImageCapture = true
                        businessManager.supportImageShare = true
                        businessManager.supportVideoShare = true
                    } else {
                        // Each key defaults to true, so a missing key counts as supported. For
                        // example, {"fileShare":false} turns off only file sharing. If the JSON
                        // cannot be parsed, the constructor throws before any flag is changed.
                        val json = JSONObject(dataStr)
                        businessManager.supportMirrorToDevice = json.optBoolean("mirrorToDevice", true)
                        businessManager.supportMirrorToPhone = json.optBoolean("mirrorToPhone", true)
                        businessManager.supportRemoteMirror = json.optBoolean("remoteMirror", true)
                        businessManager.supportRemoteDesk = json.optBoolean("remoteDesk", true)
                        businessManager.supportRemoteController = json.optBoolean("remoteController", true)
                        businessManager.supportAppInstall = json.optBoolean("appInstall", true)
                        businessManager.supportFileShare = json.optBoolean("fileShare", true)
                        businessManager.supportImageCapture = json.optBoolean("imageCapture", true)
                        businessManager.supportImageShare = json.optBoolean("imageShare", true)
                        businessManager.supportVideoShare = json.optBoolean("videoShare", true)
                    }
                    // Each allowed value is the local enable flag AND the device support flag. For
                    // example, enableFileShare=true with supportFileShare=false posts false for
                    // fileShareAllowed. These are posted for all ten features on both the empty
                    // and JSON paths.
                    businessManager.mirrorToDeviceAllowed.postValue(businessManager.enableMirrorToDevice && businessManager.supportMirrorToDevice)
                    businessManager.mirrorToPhoneAllowed.postValue(businessManager.enableMirrorToPhone && businessManager.supportMirrorToPhone)
                    businessManager.remoteMirrorAllowed.postValue(businessManager.enableRemoteMirror && businessManager.supportRemoteMirror)
                    businessManager.remoteDeskAllowed.postValue(businessManager.enableRemoteDesk && businessManager.supportRemoteDesk)
                    businessManager.remoteControllerAllowed.postValue(businessManager.enableRemoteController && businessManager.supportRemoteController)
                    businessManager.appInstallAllowed.postValue(businessManager.enableAppInstall && businessManager.supportAppInstall)
                    businessManager.fileShareAllowed.postValue(businessManager.enableFileShare && businessManager.supportFileShare)
                    businessManager.imageCaptureAllowed.postValue(businessManager.enableImageCapture && businessManager.supportImageCapture)
                    businessManager.imageShareAllowed.postValue(businessManager.enableImageShare && businessManager.supportImageShare)
                    businessManager.videoShareAllowed.postValue(businessManager.enableVideoShare && businessManager.supportVideoShare)
                    Log.d("BusinessManager", "initDevice $businessManager")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            0xE255 -> {
                try {
                    val json = JSONObject(dataStr)
                    // optInt falls back to 0, so only a code of exactly 1 posts true; a missing or
                    // different code posts false.
                    BusinessManager.getInstance().castOnlyState.postValue(json.optInt("code") == 1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            0x5000 -> {
                // The first two bytes carry the sub-command; only 0x500F is acted on, and any
                // other value does nothing here.
                val subCommand = ByteUtil.readShort(data)
                when (subCommand.toInt()) {
                    0x500F -> {
                        // The log skips the 2-byte sub-command prefix and prints the rest of the
                        // payload as text.
                        Log.d("ReceiveDataImpl", "cmd=${ByteUtil.cmdName(cmd)} cmd2=${ByteUtil.cmdName(subCommand.toInt())} data=${String(data, 2, data.size - 2, StandardCharsets.UTF_8)}")
                        val deviceInfoReply = DeviceInfoReply(data.size)
                        val deviceInfo = deviceInfoReply.deviceInfo!!
                        // The header length includes the 2-byte sub-command, so the XML is that
                        // length minus 2. For example, a header length of 102 copies 100 bytes
                        // starting at offset 2.
                        val xmlDataLen = deviceInfoReply.header.length - 2
                        // Rejects a negative length, or one that would read past the end of the
                        // payload after the 2-byte prefix; such replies are logged and dropped.
                        if (xmlDataLen < 0 || xmlDataLen > data.size - 2) {
                            Log.w("ReceiveDataImpl", "cmd2=${ByteUtil.cmdName(subCommand.toInt())} length $xmlDataLen exceeds packet size ${data.size}")
                            return
                        }
                        val xmlBytes = ByteArray(xmlDataLen)
                        System.arraycopy(data, 2, xmlBytes, 0, xmlDataLen)
                        val xml = String(xmlBytes, StandardCharsets.UTF_8)
                        val parser = Xml.newPullParser()
                        try {
                            parser.setInput(StringReader(xml))
                            var eventType = parser.eventType
                            // Walks every parser event. The root deviceinfo tag is skipped. Each
                            // known child tag is consumed with nextText, but only httpport, tvpath
                            // and functionalKey are stored. Unknown tags are passed over.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG && parser.name != "deviceinfo") {
                                    if (parser.name == "name") {
                                        parser.nextText()
                                    } else if (parser.name == "cpu") {
                                        parser.nextText()
                                    } else if (parser.name == "memory") {
                                        parser.nextText()
                                    } else if (parser.name == "screen_size") {
                                        parser.nextText()
                                    } else if (parser.name == "external_size") {
                                        parser.nextText()
                                    } else if (parser.name == "resolution") {
                                        parser.nextText()
                                    } else if (parser.name == "system") {
                                        parser.nextText()
                                    } else if (parser.name == "apknum") {
                                        parser.nextText()
                                    } else if (parser.name == "macaddress") {
                                        parser.nextText()
                                    } else if (parser.name == "serialnumber") {
                                        parser.nextText()
                                    } else if (parser.name == "httpport") {
                                        // Non-numeric text here throws NumberFormatException,
                                        // which the XML and IO catches below do not handle, so it
                                        // leaves onPacket.
                                        deviceInfo.httpPort = parser.nextText().toInt()
                                    } else if (parser.name == "tvpath") {
                                        deviceInfo.tvPath = parser.nextText()
                                    } else if (parser.name == "wifi") {
                                        parser.nextText()
                                    } else if (parser.name == "functionalKey") {
                                        deviceInfo.functionalKey = parser.nextText().toInt()
                                    }
                                }
                                eventType = parser.next()
                            }
                        } catch (e: XmlPullParserException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        val businessApi = BusinessManager.getInstance()
                        // Built from the connected device address and the reported HTTP port, which
                        // stays 0 here unless an httpport tag was parsed.
                        val baseUrl = "http://${ConnectedDevice.getInstance().ipAddress}:${deviceInfo.httpPort}/"
                        // Build the HTTP client and Retrofit instance only once
                        if (businessApi.retrofit == null) {
                            // An existing client on BusinessManager is reused, and only a missing
                            // one is built here.
                            if (businessApi.okHttpClient == null) {
                                val clientBuilder = OkHttpClient.Builder()
                                // The 15-second limit covers the whole call. BODY logging records
                                // request and response headers and bodies.
                                clientBuilder.callTimeout(15L, TimeUnit.SECONDS)
                                val loggingInterceptor = HttpLoggingInterceptor()
                                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                                clientBuilder.addInterceptor(loggingInterceptor)
                                businessApi.okHttpClient = clientBuilder.build()
                            }
                            // The base URL is fixed from the reply that first creates Retrofit.
                            // Later replies reuse that instance even if the address or port has
                            // changed, while the connectInit argument is rebuilt each time.
                            businessApi.retrofit = Retrofit.Builder()
                                .addConverterFactory(GsonConverterFactory.create(Gson()))
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .baseUrl(baseUrl)
                                .client(businessApi.okHttpClient)
                                .build()
                        }
                        // The argument is the base URL plus the reported path. For example,
                        // httpport 8080 and tvpath api/init give a URL ending in :8080/api/init. A
                        // result goes to onConnectInit, and an error is only printed.
                        businessApi.retrofit.create(BusinessApi::class.java)
                            .connectInit(baseUrl + deviceInfo.tvPath)
                            .subscribe({ result -> businessApi.onConnectInit(result) }, { throwable -> throwable.printStackTrace() })
                        val functionalKey = deviceInfo.functionalKey
                        // A device that reports no functional key falls back to 598
                        if (functionalKey == 0) {
                            businessApi.functionalKey = 598
                        } else {
                            businessApi.functionalKey = functionalKey
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
