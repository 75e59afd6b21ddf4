/*
 * A Runnable that holds a ControllerManager, a DisplayReportVO and an action number, and when run
 * passes the manager and report to one of two static ControllerManager methods.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

public final class ControllerReportTask implements Runnable {
    public final int action;
    public final ControllerManager manager;
    public final DisplayReportVO report;

    public ControllerReportTask(ControllerManager manager, DisplayReportVO report, int action) {
        this.action = action;
        this.manager = manager;
        this.report = report;
    }

    @Override
    public final void run() {
        int i = action;
        DisplayReportVO report1 = report;
        ControllerManager controllerManager = manager;
        // Action 0 runs runReportTaskFirst; any other value runs runReportTaskSecond. The report
        // is passed on as held, even if it is null.
        switch (i) {
            case 0: {
                ControllerManager.runReportTaskFirst(controllerManager, report1);
                return;
            }
            default: {
                ControllerManager.runReportTaskSecond(controllerManager, report1);
                return;
            }
        }
    }
}
