package com.selnolix.media.library.auth;

/**
 * Result of {@link ActivateDeviceUtils#activateDevice}.
 */
public interface IActivateCallBack {
    void activateResult(boolean isSuccessful, String verifyMessage);
}
