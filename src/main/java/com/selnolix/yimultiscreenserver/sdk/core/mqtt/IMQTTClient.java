/*
 * Transport contract that MQTTLogic drives: init with the broker URI and client id, then connect,
 * setCallback, topic subscriptions, and publishing JSON strings with QoS and retain flags.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt;

public interface IMQTTClient {
    void connect(MQTTConnectOption options);

    void disconnect();

    void init(String serverUri, String clientId);

    boolean publish(String topic, String messageJson, int qos, boolean retained);

    void setCallback(final IMQTTCallback callback);

    void subscribe(String[] topics);

    void unsubscribe(String[] topics);
}
