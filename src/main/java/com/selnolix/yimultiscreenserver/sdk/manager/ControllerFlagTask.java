/*
 * A Runnable that binds a ControllerManager to an action number and, when run, passes the manager
 * to one of two static ControllerManager flag methods.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class ControllerFlagTask implements Runnable {
    public final int action;
    public final ControllerManager manager;

    public ControllerFlagTask(ControllerManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        ControllerManager controllerManager = manager;
        // Action 0 runs runFlagTaskFirst; every other value, including negative ones, runs
        // runFlagTaskSecond.
        switch (i) {
            case 0: {
                ControllerManager.runFlagTaskFirst(controllerManager);
                return;
            }
            default: {
                ControllerManager.runFlagTaskSecond(controllerManager);
                return;
            }
        }
    }
}
