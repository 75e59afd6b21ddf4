/*
 * A Runnable that binds a DisplayManager to an action number and, when run, dispatches to one of
 * three static DisplayManager methods with that manager.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class DisplayManagerTask implements Runnable {
    public final int action;
    public final DisplayManager manager;

    public DisplayManagerTask(DisplayManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        DisplayManager displayManager = manager;
        // Actions 0 and 1 select the first two methods; 2 and any other value, such as 5 or -1,
        // run runDisplayTaskThird.
        switch (i) {
            case 0: {
                DisplayManager.runDisplayTaskFirst(displayManager);
                return;
            }
            case 1: {
                DisplayManager.runDisplayTaskSecond(displayManager);
                return;
            }
            default: {
                DisplayManager.runDisplayTaskThird(displayManager);
                return;
            }
        }
    }
}
