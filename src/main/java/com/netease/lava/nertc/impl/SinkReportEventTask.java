package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallback;

/**
 * This is a ReportNotifyTask rather than a Runnable, so the work happens in reportEvent(), not
 * run().
 */
public final class SinkReportEventTask implements AlvoLiaSinkWrapper.ReportNotifyTask{
    // selects which handler reportEvent() invokes
    public final int kind;
    public final Object target;
    public final int count;
    public final long startTime;
    public final long endTime;
    public final long totalTime;

    /**
     * The kind comes last, after target, count and the three longs. Kind 0 needs target to be an
     * AlvoLiaSinkWrapper; any other kind needs an NERtcCallback.
     */
    public SinkReportEventTask(final Object object, final int someInt, final long someLong, final long someLong1, final long someLong2, final int someInt1) {
        this.kind = someInt1;
        this.target = object;
        this.count = someInt;
        this.startTime = someLong;
        this.endTime = someLong1;
        this.totalTime = someLong2;
    }

    @Override
    public final void reportEvent() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.reportSinkEvent(AlvoLiaSinkWrapper.class.cast(target), count, startTime, endTime, totalTime);
                break;
            default:
                AlvoLiaSinkWrapper.reportCallbackEvent(NERtcCallback.class.cast(target), count, startTime, endTime, totalTime);
                break;
        }
    }
}
