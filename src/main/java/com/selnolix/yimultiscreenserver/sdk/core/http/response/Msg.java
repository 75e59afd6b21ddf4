package com.selnolix.yimultiscreenserver.sdk.core.http.response;

/**
 * message return by backstage server.
 */
public class Msg {
    /**
     * success
     */
    public static final String SUCCESS = "SUCCESS";
}
