/*
 * Subclasses provide the host and each endpoint path. The test flag is stored here, and subclasses
 * read it through isTestEnable to pick a test host.
 */
package com.selnolix.yimultiscreenserver.sdk.config;

/**
 * Where the cloud's HTTP API lives: the host and the path of each endpoint.
 */
public abstract class HTTPConfig {
    private boolean testEnable;

    public void setTestEnable(boolean testEnable) {
        this.testEnable = testEnable;
    }

    public boolean isTestEnable() {
        return testEnable;
    }

    public abstract String getHost();

    public abstract String getApiVerifyCode();

    public abstract String getApiUser();

    public abstract String getApiAccount();

    public abstract String getApiBindDevice();

    public abstract String getApiConnectDevice();

    public abstract String getApiOnlineDevice();

    public abstract String getApiCastSession();

    public abstract String getApiAcquireP2PKey();

    public abstract String getApiReleaseP2PKey();

    @Override
    public String toString() {
        // Calls getHost, so the printed host reflects the current test flag and whatever the
        // subclass reads at that moment.
        return getClass().getSimpleName() + "{host=" + getHost() + ", testEnable=" + testEnable + "}";
    }
}
