package com.selnolix.yimultiscreenserver.sdk.config;

/**
 * The broker is the system property {@code yms.mqtt.broker} (test broker: {@code yms.mqtt.testBroker}
 * when test mode is on); user and password are {@code yms.mqtt.user} and {@code yms.mqtt.password}.
 */
public class DefaultMQTTConfig extends MQTTConfig {

    @Override
    public String getBroker() {
        String broker = System.getProperty("yms.mqtt.broker", "tcp://127.0.0.1:1883");
        return isTestEnable() ? System.getProperty("yms.mqtt.testBroker", broker) : broker;
    }

    @Override
    public String getUserName() {
        return System.getProperty("yms.mqtt.user");
    }

    @Override
    public String getPassWord() {
        return System.getProperty("yms.mqtt.password");
    }

    @Override
    public boolean isCleanSession() {
        return true;
    }

    @Override
    public int getConnectTimeout() {
        return 10;
    }

    @Override
    public int getKeepAlive() {
        return 30;
    }
}
