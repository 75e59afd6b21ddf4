/*
 * A Runnable that binds a ControllerManager to an action number and, when run, dispatches to one
 * of five static ControllerManager methods, passing the manager.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class ControllerMultiTask implements Runnable {
    public final int action;
    public final ControllerManager manager;

    public ControllerMultiTask(ControllerManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        ControllerManager controllerManager = manager;
        // Actions 0 to 3 select the first four methods in order; 4 and any value outside 0 to 3,
        // such as -1 or 12, run runMultiTaskFifth.
        switch (i) {
            case 0: {
                ControllerManager.runMultiTaskFirst(controllerManager);
                return;
            }
            case 1: {
                ControllerManager.runMultiTaskSecond(controllerManager);
                return;
            }
            case 2: {
                ControllerManager.runMultiTaskThird(controllerManager);
                return;
            }
            case 3: {
                ControllerManager.runMultiTaskFourth(controllerManager);
                return;
            }
            default: {
                ControllerManager.runMultiTaskFifth(controllerManager);
                return;
            }
        }
    }
}
