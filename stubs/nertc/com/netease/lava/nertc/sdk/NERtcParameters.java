/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk;

import java.util.HashMap;
import java.util.Map;

public class NERtcParameters {
    public static final Key<String> KEY_VIDEO_ENCODE_MODE = new Key<>("video_encode_mode");
    public static final Key<String> KEY_VIDEO_DECODE_MODE = new Key<>("video_decode_mode");

    private final Map<String, Object> values = new HashMap<>();

    public static class Key<T> {
        final String name;

        private Key(String name) {
            this.name = name;
        }

        public static Key<?> createSpecializedKey(String name) {
            return new Key<>(name);
        }
    }

    public void setString(Key<String> key, String value) {
        values.put(key.name, value);
    }

    public void setBoolean(Key<Boolean> key, boolean value) {
        values.put(key.name, value);
    }

    /** The values set, by key name. */
    public Map<String, Object> toMap() {
        return new HashMap<>(values);
    }
}
