/*
 * Logging sink with info, error and debug levels, each taking a tag and message.
 */
package com.selnolix.yimultiscreenserver.sdk.util;

public interface ISDKLogger {

    public void i(final String tag, final String msg);

    public void e(final String tag, final String msg);

    public void d(final String tag, final String msg);
}
