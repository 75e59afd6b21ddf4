/*
 * Carries a REPORT from a display device to any receiver, with the sender, receiver and type fixed
 * by the constructor and the report itself held in a DisplayReportVO. Unlike the other messages
 * here, it is marked retained. Under MQTT, the broker keeps the last retained report for each
 * topic and delivers it to later subscribers.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

import java.util.Objects;

public class DisplayReportMessage extends YMSMessage
{
    private DisplayReportVO displayReport = new DisplayReportVO();

    public DisplayReportMessage()
    {
        super(MsgClientType.DISPLAY,MsgClientType.ANY,MsgType.REPORT);
    }

    public DisplayReportVO getDisplayReport()
    {
        return displayReport;
    }

    @Override
    public int getQoS()
    {
        // At-least-once delivery.
        return 1;
    }

    @Override
    public boolean isRetained()
    {
        // Retained, so a client that subscribes after the report was published still receives the
        // most recent one for that topic.
        return true;
    }

    public void setDisplayReport(DisplayReportVO displayReport)
    {
        this.displayReport = displayReport;
    }

    @Override
    public String toString()
    {
        return "DisplayReportMessage{" +
                "timestamp=" + timestamp +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", msgType=" + msgType +
                ", displayReport=" + displayReport +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        DisplayReportMessage that = (DisplayReportMessage) o;
        return Objects.equals(displayReport, that.displayReport);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), displayReport);
    }
}
