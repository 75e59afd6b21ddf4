package appcontroller;

import android.content.Context;

/**
 * Keep-alive service client of the media library. The service is not registered in this app, so
 * callers only log that (see P2PScreenSource).
 */
public final class AppController {
    private static volatile AppController sInstance;

    private AppController() {
    }

    public static AppController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppController.class) {
                if (sInstance == null) {
                    sInstance = new AppController();
                }
            }
        }
        return sInstance;
    }
}
