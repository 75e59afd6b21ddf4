/*
 * Placement settings for the floating button: a position copied from a Builder, defaulting to
 * LEFT_CENTER, plus a width and height.
 */
package com.selnolix.tool.screen.share;

public final class FloatingConfig {
    public final Position position;
    /**
     * Integer.MAX_VALUE means unset; FloatingView then substitutes the screen size.
     */
    public int width = Integer.MAX_VALUE;
    public int height = Integer.MAX_VALUE;

    public FloatingConfig(Builder builder) {
        position = builder.position;
    }

    public enum Position {
        LEFT_CENTER,
        LEFT_TOP,
        TOP_CENTER,
        TOP_RIGHT,
        RIGHT_CENTER,
        RIGHT_BOTTOM,
        BOTTOM_CENTER,
        LEFT_BOTTOM,
        CENTER,
    }

    public static final class Builder {
        public Position position = Position.LEFT_CENTER;
    }
}
