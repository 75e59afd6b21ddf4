/*
 * Imitates an MQTT client with two flags: connect marks it connected only after init has been
 * called, and disconnect clears that. Publishing always reports success, and callbacks and
 * subscriptions are accepted but not stored.
 */
package com.selnolix.yimultiscreenserver.sdk.mock;

import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTCallback;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.IMQTTClient;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.MQTTConnectOption;

public class MockMQTTClient implements IMQTTClient {

    private boolean isInit;

    private boolean isConnected;

    @Override
    public void connect(MQTTConnectOption options) {
        // A connect before init leaves the client unconnected.
        if (isInit) {
            isConnected = true;
        }
    }

    @Override
    public void disconnect() {
        if (isInit && isConnected) {
            isConnected = false;
        }
    }

    @Override
    public void init(String host, String clientId) {
        isInit = true;
    }

    @Override
    public boolean publish(String topic, String message, int qos, boolean retained) {
        // No message is delivered and no callback runs, since none is kept.
        return true;
    }

    @Override
    public void setCallback(IMQTTCallback cbk) {

    }

    @Override
    public void subscribe(String[] topics) {

    }

    @Override
    public void unsubscribe(String[] topics) {

    }
}
