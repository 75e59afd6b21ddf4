/*
 * Events an MQTT client reports: a finished connection, a lost connection, and each message's
 * topic with its JSON text.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt;

public interface IMQTTCallback {
    void connectComplete(boolean reconnect, String serverURI);

    void connectionLost(String reason);

    void messageArrived(String topic, String messageJson);
}
