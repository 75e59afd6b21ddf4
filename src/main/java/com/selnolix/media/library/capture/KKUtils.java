package com.selnolix.media.library.capture;

import android.content.Context;
import android.os.Process;

public final class KKUtils {
    private KKUtils() {
    }

    /**
     * True when the app runs as the system user (a TV/system build).
     */
    public static boolean isSystemUid(Context context) {
        return context.getApplicationInfo().uid == Process.SYSTEM_UID;
    }
}
