/*
 * A Runnable that holds a ControllerManager, a guid string and an action number, and when run
 * passes both values to one of two static ControllerManager methods.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

public final class ControllerStringTask implements Runnable {
    public final int action;
    public final ControllerManager manager;
    public final String guid;

    public ControllerStringTask(ControllerManager manager, String guid, int action) {
        this.action = action;
        this.manager = manager;
        this.guid = guid;
    }

    @Override
    public final void run() {
        int i = action;
        String str = guid;
        ControllerManager controllerManager = manager;
        // Action 0 runs runStringTaskFirst; any other value runs runStringTaskSecond with the same
        // guid.
        switch (i) {
            case 0: {
                ControllerManager.runStringTaskFirst(controllerManager, str);
                return;
            }
            default: {
                ControllerManager.runStringTaskSecond(controllerManager, str);
                return;
            }
        }
    }
}
