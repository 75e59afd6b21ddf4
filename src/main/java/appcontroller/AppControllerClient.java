package appcontroller;

import android.content.Context;

/**
 * Keep-alive service client of the media library. The service is not registered in this app, so
 * callers only log that (see ScreenSource).
 */
public final class AppControllerClient {
    private static volatile AppControllerClient sInstance;

    private AppControllerClient() {
    }

    public static AppControllerClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppControllerClient.class) {
                if (sInstance == null) {
                    sInstance = new AppControllerClient();
                }
            }
        }
        return sInstance;
    }
}
