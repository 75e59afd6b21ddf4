package com.selnolix.yimultiscreen.remote;

/**
 * The component returned by get() is cast to this type to inject RemoteActivity.
 */
public interface RemoteInjector {
    void injectRemoteActivity();
}
