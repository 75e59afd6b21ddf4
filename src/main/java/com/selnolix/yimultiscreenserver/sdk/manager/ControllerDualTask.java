/*
 * A Runnable that holds a ControllerManager and an action number; when run, it calls one of two
 * static ControllerManager methods with that manager.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class ControllerDualTask implements Runnable {
    public final int action;
    public final ControllerManager manager;

    public ControllerDualTask(ControllerManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        ControllerManager controllerManager = manager;
        // Only 0 selects the first method; any other value, such as 1, -3 or 9, runs
        // runDualTaskSecond.
        switch (i) {
            case 0: {
                ControllerManager.runDualTaskFirst(controllerManager);
                return;
            }
            default: {
                ControllerManager.runDualTaskSecond(controllerManager);
                return;
            }
        }
    }
}
