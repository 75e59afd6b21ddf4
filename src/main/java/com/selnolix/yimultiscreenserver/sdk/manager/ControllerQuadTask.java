/*
 * A Runnable that binds a ControllerManager to an action number and, when run, dispatches to one
 * of four static ControllerManager methods with that manager.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class ControllerQuadTask implements Runnable {
    public final int action;
    public final ControllerManager manager;

    public ControllerQuadTask(ControllerManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = action;
        ControllerManager controllerManager = manager;
        // Actions 0, 1 and 2 map to the first three methods; 3 and every other value, such as 7 or
        // -2, run runQuadTaskFourth.
        switch (i) {
            case 0: {
                ControllerManager.runQuadTaskFirst(controllerManager);
                return;
            }
            case 1: {
                ControllerManager.runQuadTaskSecond(controllerManager);
                return;
            }
            case 2: {
                ControllerManager.runQuadTaskThird(controllerManager);
                return;
            }
            default: {
                ControllerManager.runQuadTaskFourth(controllerManager);
                return;
            }
        }
    }
}
