package com.selnolix.media.library;

/**
 * Screen orientation reported by the capture manager.
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE
}
