/*
 * A Runnable that binds a ControllerManager to an action number and, when run, calls one of two
 * static ControllerManager switch methods with the manager.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class ControllerSwitchTask implements Runnable {
    public final int action;
    public final ControllerManager manager;

    public ControllerSwitchTask(ControllerManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        ControllerManager controllerManager = manager;
        // Action 0 runs runSwitchTaskFirst; every other value runs runSwitchTaskSecond.
        switch (i) {
            case 0: {
                ControllerManager.runSwitchTaskFirst(controllerManager);
                return;
            }
            default: {
                ControllerManager.runSwitchTaskSecond(controllerManager);
                return;
            }
        }
    }
}
