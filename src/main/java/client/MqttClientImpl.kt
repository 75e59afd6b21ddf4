package client

import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTCallback
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTClient
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTConnectOption
import java.nio.charset.StandardCharsets
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The cloud SDK's MQTT plug-in, on Eclipse Paho: blocking connect, subscribe and publish, with
 * automatic reconnects; failures are printed and reported as not done.
 */
class MqttClientImpl : IMQTTClient {
    private var client: MqttClient? = null
    private var callback: IMQTTCallback? = null

    override fun init(serverUri: String, clientId: String) {
        client = MqttClient(serverUri, clientId, MemoryPersistence()).apply {
            setCallback(object : MqttCallbackExtended {
                override fun connectComplete(reconnect: Boolean, serverURI: String) {
                    callback?.connectComplete(reconnect, serverURI)
                }

                override fun connectionLost(cause: Throwable?) {
                    callback?.connectionLost(cause?.message ?: "connection lost")
                }

                override fun messageArrived(topic: String, message: MqttMessage) {
                    callback?.messageArrived(topic, String(message.payload, StandardCharsets.UTF_8))
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            })
        }
    }

    override fun connect(options: MQTTConnectOption) {
        val paho = MqttConnectOptions().apply {
            isCleanSession = options.isCleanSession
            connectionTimeout = options.connectionTimeout
            keepAliveInterval = options.keepAliveInterval
            isAutomaticReconnect = true
            options.userName?.let { userName = it }
            options.password?.let { password = it.toCharArray() }
            options.willTopic?.let {
                setWill(it, (options.willMessage ?: "").toByteArray(StandardCharsets.UTF_8), options.willQoS, options.isWillRetained)
            }
        }
        run { client?.let { if (it.isConnected) it.disconnect(); it.connect(paho) } }
    }

    override fun disconnect() {
        run { client?.takeIf { it.isConnected }?.disconnect() }
    }

    override fun publish(topic: String, messageJson: String, qos: Int, retained: Boolean): Boolean =
        run { client?.publish(topic, messageJson.toByteArray(StandardCharsets.UTF_8), qos, retained) } != null

    override fun setCallback(callback: IMQTTCallback) {
        this.callback = callback
    }

    override fun subscribe(topics: Array<String>) {
        run { client?.subscribe(topics, IntArray(topics.size) { 1 }) }
    }

    override fun unsubscribe(topics: Array<String>) {
        run { client?.takeIf { it.isConnected }?.unsubscribe(topics) }
    }

    private fun <T> run(block: () -> T?): T? = try {
        block()
    } catch (e: MqttException) {
        e.printStackTrace()
        null
    }
}
