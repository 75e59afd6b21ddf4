/*
 * A Runnable that binds a DisplayManager to an action number and, when run, calls one of two
 * static DisplayManager toggle methods with the manager.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class DisplayToggleTask implements Runnable {
    public final int action;
    public final DisplayManager manager;

    public DisplayToggleTask(DisplayManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        DisplayManager displayManager = manager;
        // Action 0 runs runDisplayToggleTaskFirst; any other value runs
        // runDisplayToggleTaskSecond.
        switch (i) {
            case 0: {
                DisplayManager.runDisplayToggleTaskFirst(displayManager);
                return;
            }
            default: {
                DisplayManager.runDisplayToggleTaskSecond(displayManager);
                return;
            }
        }
    }
}
