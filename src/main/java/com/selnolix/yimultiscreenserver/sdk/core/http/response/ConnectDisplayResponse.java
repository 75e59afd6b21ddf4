/*
 * Pairs a display report object with an address string for the display side. Both start as
 * non-null defaults, a fresh DisplayReportVO and an empty string, so the getters return non-null
 * values unless a setter stores null. equals and hashCode both combine exactly these two fields,
 * which keeps them consistent with each other.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

import java.util.Objects;

/**
 * response for display connect
 */
public class ConnectDisplayResponse {

    /**
     * connect report to device and client side
     */

    private DisplayReportVO displayReport = new DisplayReportVO();
    /**
     * out ip of display side
     */
    private String outIp = "";

    /**
     * Report comparison is passed to DisplayReportVO.equals through Objects.equals, so equality
     * here goes only as deep as that class defines it.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ConnectDisplayResponse that = (ConnectDisplayResponse) obj;
        return Objects.equals(displayReport, that.displayReport) &&
                Objects.equals(outIp, that.outIp);
    }

    public DisplayReportVO getDisplayReport() {
        return displayReport;
    }

    public String getOutIp() {
        return outIp;
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(displayReport, outIp);
    }

    public void setDisplayReport(DisplayReportVO displayReport) {
        this.displayReport = displayReport;
    }

    public void setOutIp(String outIp) {
        this.outIp = outIp;
    }

    @Override
    public String toString() {
        return "ConnectDeviceResponse{" +
                "displayReport=" + displayReport +
                ", outIp='" + outIp + '\'' +
                '}';
    }
}
