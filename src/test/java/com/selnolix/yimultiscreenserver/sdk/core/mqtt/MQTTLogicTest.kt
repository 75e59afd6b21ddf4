/*
 * Unit-tests ControllerMQTTImpl with no broker. RecordingClient stands in as the IMQTTClient and
 * keeps the connect options and the subscribed and unsubscribed topics. In setUp the client, a
 * JsonParser backed by CoroutineHelper, and a callback are attached before any test calls connect
 * or messageArrived. The callback appends an event name to events, so each test checks which
 * messages reached it and in what order. Messages are built as objects, given a sender id and a
 * timestamp, turned into JSON by MessageParser, and fed straight to messageArrived.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt

import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig
import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.ControllerMQTTImpl
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.AccountBindDeviceMessage
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.WillMessage
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage.MsgClientType
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.parser.MessageParser
import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import json.CoroutineHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class MQTTLogicTest {
    private val client = RecordingClient()
    private val events = mutableListOf<String>()
    private val logic = ControllerMQTTImpl("phone-guid")

    @Before
    fun setUp() {
        logic.setMQTTClientImpl(client, DefaultMQTTConfig())
        logic.setJsonParser(JsonParser().apply { setJsonImpl(CoroutineHelper()) })
        // Only the report, died, cast and lost callbacks record events. The bind and kicked
        // callbacks are left empty.
        logic.setCallback(object : ControllerMQTTImpl.IControllerMQTTCallback {
            override fun onDisplayReport(report: DisplayReportVO?) { events += "report" }
            override fun onAccountBindDevice(vo: AccountBindDeviceVO?, action: AccountBindDeviceMessage.BindDeviceAction?) {}
            override fun onUserHasBeenKicked(user: LoginUserVO?) {}
            override fun onServerDied() { events += "serverDied" }
            override fun onDisplayDied() { events += "displayDied" }
            override fun onCastSession(
                session: CastSessionVO?, action: CastSessionMessage.SessionAction?, payload: String?,
                reason: CastSessionMessage.SessionDestroyReason?
            ) { events += "cast:$action" }
            override fun onMySelfDisconnected(cause: String?) { events += "lost" }
        })
    }

    @Test
    fun connectJoinsTheDisplayCodeIntoWillAndTopics() {
        // The code 12345678 is joined into the will topic and into every subscription: the device
        // topic twice and the cast topic once.
        logic.connect(12345678)

        assertEquals("/YMS/device/12345678", client.options!!.willTopic)
        assertEquals(listOf("/YMS/device/12345678", "/YMS/device/12345678", "/YMS/cast/12345678"), client.subscribed)

        logic.disconnect(12345678)
        // Disconnect unsubscribes the same topics, in the same order, as connect subscribed them.
        assertEquals(client.subscribed, client.unsubscribed)
    }

    @Test
    fun dropsOwnRoleWrongReceiverStaleAndUnparsableMessages() {
        // There are eight inputs: a SERVER broadcast at 1000, a repeat at 1000, one at 999, one
        // sent by the CONTROLLER role, one addressed to DISPLAY, text that is not JSON, a DISPLAY
        // message to CONTROLLER at 1000, and a SERVER message to CONTROLLER at 1001. Only three of
        // them may reach the callback.
        val topic = "/YMS/cast/12345678"
        logic.messageArrived(topic, cast(MsgClientType.SERVER, MsgClientType.ANY, 1000))
        logic.messageArrived(topic, cast(MsgClientType.SERVER, MsgClientType.ANY, 1000))
        logic.messageArrived(topic, cast(MsgClientType.SERVER, MsgClientType.ANY, 999))
        logic.messageArrived(topic, cast(MsgClientType.CONTROLLER, MsgClientType.ANY, 2000))
        logic.messageArrived(topic, cast(MsgClientType.SERVER, MsgClientType.DISPLAY, 3000))
        logic.messageArrived(topic, "{not json")
        logic.messageArrived(topic, cast(MsgClientType.DISPLAY, MsgClientType.CONTROLLER, 1000))
        logic.messageArrived(topic, cast(MsgClientType.SERVER, MsgClientType.CONTROLLER, 1001))

        assertEquals(listOf("cast:CREATE", "cast:CREATE", "cast:CREATE"), events)
    }

    @Test
    fun willMessagesAreNeverStale() {
        val topic = "/YMS/device/12345678"
        // Two will messages from DISPLAY with the same timestamp 5 both arrive, and the SERVER
        // will at 1 still arrives after them.
        logic.messageArrived(topic, will(MsgClientType.DISPLAY, 5))
        logic.messageArrived(topic, will(MsgClientType.DISPLAY, 5))
        logic.messageArrived(topic, will(MsgClientType.SERVER, 1))

        assertEquals(listOf("displayDied", "displayDied", "serverDied"), events)
    }

    private fun cast(from: MsgClientType, to: MsgClientType, time: Long): String =
        json(CastSessionMessage(from, to).apply { action = CastSessionMessage.SessionAction.CREATE }, "$from", time)

    private fun will(from: MsgClientType, time: Long): String = json(WillMessage(from, MsgClientType.ANY), "$from", time)

    private fun json(msg: YMSMessage, sender: String, time: Long): String {
        // The sender id is the role's enum name, for example "SERVER", because the callers pass
        // "$from".
        msg.senderClientId = sender
        msg.timestamp = time
        return MessageParser.getInstance().toJson(msg)
    }

    /**
     * publish always reports success. connect keeps only the last options it was given.
     */
    class RecordingClient : IMQTTClient {
        var options: MQTTConnectOption? = null
        val subscribed = mutableListOf<String>()
        val unsubscribed = mutableListOf<String>()

        override fun connect(options: MQTTConnectOption) { this.options = options }
        override fun disconnect() {}
        override fun init(serverUri: String, clientId: String) {}
        override fun publish(topic: String, messageJson: String, qos: Int, retained: Boolean) = true
        override fun setCallback(callback: IMQTTCallback) {}
        override fun subscribe(topics: Array<String>) { subscribed += topics }
        override fun unsubscribe(topics: Array<String>) { unsubscribed += topics }
    }
}
