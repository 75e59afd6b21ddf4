/*
 * Fills in HTTPConfig with fixed endpoint paths under one versioned prefix and a host read from
 * system properties on each call.
 */
package com.selnolix.yimultiscreenserver.sdk.config;

/**
 * The cloud API. The host is the system property {@code yms.http.host} (test server:
 * {@code yms.http.testHost} when test mode is on).
 */
public class DefaultHTTPConfig extends HTTPConfig {
    private static final String PREFIX = "/yms/api/v1";

    @Override
    public String getHost() {
        // Read on every call, so a property set later takes effect; when the property is unset, a
        // built-in fallback is used.
        String host = System.getProperty("yms.http.host", "http://127.0.0.1:8090");
        // In test mode the test host wins, but if its property is unset the normal host is
        // returned. For example, test mode on with only yms.http.host set gives that host.
        return isTestEnable() ? System.getProperty("yms.http.testHost", host) : host;
    }

    @Override
    public String getApiVerifyCode() {
        return PREFIX + "/verifyCode";
    }

    @Override
    public String getApiUser() {
        return PREFIX + "/user";
    }

    @Override
    public String getApiAccount() {
        return PREFIX + "/account";
    }

    @Override
    public String getApiBindDevice() {
        return PREFIX + "/bindDevice";
    }

    @Override
    public String getApiConnectDevice() {
        return PREFIX + "/connectDevice";
    }

    @Override
    public String getApiOnlineDevice() {
        return PREFIX + "/onlineDevice";
    }

    @Override
    public String getApiCastSession() {
        return PREFIX + "/castSession";
    }

    @Override
    public String getApiAcquireP2PKey() {
        return PREFIX + "/p2pKey/acquire";
    }

    @Override
    public String getApiReleaseP2PKey() {
        return PREFIX + "/p2pKey/release";
    }
}
