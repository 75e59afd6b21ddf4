/*
 * Plain holder of MQTT connection settings. MQTTLogic.createMqttOptions copies credentials,
 * session, timeout and keep-alive values from its config, connect then adds the last-will topic,
 * payload, QoS and retain flag, and the filled object is handed to IMQTTClient.connect.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt;

public class MQTTConnectOption {
    /**
     * Fields are package-private, so classes in this package can set them directly as well as
     * through the setters.
     */
    int connectionTimeout;
    int keepAliveInterval;
    boolean isCleanSession;
    String Password;
    String userName;
    /**
     * Last-will payload as JSON text, written by MQTTLogic.connect from the message parser's
     * output.
     */
    String willMessage;
    int willQoS;
    boolean isWillRetained;
    String willTopic;

    public int getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public int getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    public String getPassword() {
        return this.Password;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getWillMessage() {
        return this.willMessage;
    }

    public int getWillQoS() {
        return this.willQoS;
    }

    public String getWillTopic() {
        return this.willTopic;
    }

    public boolean isCleanSession() {
        return this.isCleanSession;
    }

    public boolean isWillRetained() {
        return this.isWillRetained;
    }

    public void setCleanSession(boolean isCleanSession) {
        this.isCleanSession = isCleanSession;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWillMessage(String willMessage) {
        this.willMessage = willMessage;
    }

    public void setWillQoS(int willQoS) {
        this.willQoS = willQoS;
    }

    public void setWillRetained(boolean isWillRetained) {
        this.isWillRetained = isWillRetained;
    }

    public void setWillTopic(String willTopic) {
        this.willTopic = willTopic;
    }
}
