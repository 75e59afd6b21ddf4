package com.selnolix.yimultiscreenserver.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDKThreadPool {

    /**
     * One worker thread, named after its owner, that does not keep the process alive.
     */
    public static ExecutorService createSingleThreadPool(String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
