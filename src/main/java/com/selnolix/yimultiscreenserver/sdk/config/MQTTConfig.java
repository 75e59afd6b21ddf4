/*
 * Subclasses give the broker, credentials and connection options, while the test flag lives here
 * for them to consult when choosing a broker.
 */
package com.selnolix.yimultiscreenserver.sdk.config;

/**
 * The MQTT broker and the options the SDK connects with.
 */
public abstract class MQTTConfig {
    private boolean testEnable;

    public void setTestEnable(boolean testEnable) {
        this.testEnable = testEnable;
    }

    public boolean isTestEnable() {
        return testEnable;
    }

    public abstract String getBroker();

    public abstract String getUserName();

    public abstract String getPassWord();

    public abstract boolean isCleanSession();

    public abstract int getConnectTimeout();

    public abstract int getKeepAlive();

    @Override
    public String toString() {
        // Leaves the password out of the text, but prints the user name and calls each getter
        // afresh.
        return getClass().getSimpleName() + "{broker=" + getBroker() + ", userName=" + getUserName()
                + ", cleanSession=" + isCleanSession() + ", connectTimeout=" + getConnectTimeout()
                + ", keepAlive=" + getKeepAlive() + ", testEnable=" + testEnable + "}";
    }
}
