/*
 * Carries one display's report: its device, whether casting is allowed or exclusive, per-type cast
 * slot usage, supported features, online state and screen orientation. Field initializers make a
 * no-arg instance a complete default report, and copy builds on such an instance before
 * overwriting every field from the source. The nested device and support objects are duplicated
 * through their own static copy methods. equals and hashCode cover the same seven fields, with the
 * slot array compared and hashed by content.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.report;

import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;

import java.util.Arrays;
import java.util.Objects;

/**
 * 数据上报类
 */
public class DisplayReportVO {
    private DisplayDeviceVO displayDevice = new DisplayDeviceVO();
    private boolean isCastEnable = true;    // 是否允许投屏
    private boolean isCastExclusive = false;    // 是否独占投屏
    /**
     * Defaults to three slots, each with 0 used: MIX_CAST up to 4, DISPLAY_MIRROR up to 1 and
     * DOCUMENT up to 1. The initializer runs per instance, so each report gets its own array and
     * slot objects.
     */
    private CastSlot[] castSlots = new CastSlot[]{
            new CastSlot(CastType.MIX_CAST,0,4),
            new CastSlot(CastType.DISPLAY_MIRROR,0,1),
            new CastSlot(CastType.DOCUMENT,0,1)
    };
    private DisplaySupportVO displaySupport = new DisplaySupportVO();
    private boolean isDisplayDeviceOnline = true;
    private ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;

    /**
     * Returns null for null input. Device, support and each cast slot get their own copies; the
     * booleans and the enum are plain values.
     */
    public static DisplayReportVO copy(DisplayReportVO report) {
        if (null == report) return null;

        // Starts from a default report, but every field is then replaced from the source, so no
        // default value survives into the copy.
        DisplayReportVO reportCpy = new DisplayReportVO();
        reportCpy.setDisplayDevice(DisplayDeviceVO.copy(report.getDisplayDevice()));
        reportCpy.setCastEnable(report.isCastEnable());
        reportCpy.setCastExclusive(report.isCastExclusive());
        // Each slot is copied too, so setUsed on a slot of the copy leaves the original alone. A
        // null slot array throws NullPointerException here.
        CastSlot[] slots = new CastSlot[report.getCastSlots().length];
        for (int i = 0; i < slots.length; i++) {
            CastSlot slot = report.getCastSlots()[i];
            slots[i] = slot == null ? null : new CastSlot(slot.getCastType(), slot.getUsed(), slot.getMax());
        }
        reportCpy.setCastSlots(slots);
        reportCpy.setDisplaySupport(DisplaySupportVO.copy(report.getDisplaySupport()));
        reportCpy.setDisplayDeviceOnline(report.isDisplayDeviceOnline());
        reportCpy.setScreenOrientation(report.getScreenOrientation());

        return reportCpy;
    }

    public DisplaySupportVO getDisplaySupport() {
        return displaySupport;
    }

    public void setDisplaySupport(DisplaySupportVO displaySupport) {
        this.displaySupport = displaySupport;
    }

    public DisplayDeviceVO getDisplayDevice() {
        return displayDevice;
    }

    public void setDisplayDevice(DisplayDeviceVO displayDevice) {
        this.displayDevice = displayDevice;
    }

    public boolean isCastEnable() {
        return isCastEnable;
    }

    public void setCastEnable(boolean castEnable) {
        isCastEnable = castEnable;
    }

    public boolean isCastExclusive() {
        return isCastExclusive;
    }

    public void setCastExclusive(boolean castExclusive) {
        isCastExclusive = castExclusive;
    }

    /**
     * Returns the live array rather than a copy, so changing a slot through it changes this
     * report; use copy for an independent snapshot.
     */
    public CastSlot[] getCastSlots() {
        return castSlots;
    }

    /**
     * Stores the given array as is, so later changes the caller makes to that array or its slots
     * show up in this report.
     */
    public void setCastSlots(CastSlot[] castSlots) {
        this.castSlots = castSlots;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientation orientation) {
        this.screenOrientation = orientation;
    }

    public boolean isDisplayDeviceOnline() {
        return isDisplayDeviceOnline;
    }

    public void setDisplayDeviceOnline(boolean displayDeviceOnline) {
        isDisplayDeviceOnline = displayDeviceOnline;
    }

    @Override
    public String toString() {
        return "DisplayReport{" +
                "displayDevice=" + displayDevice +
                ", isCastEnable=" + isCastEnable +
                ", isCastExclusive=" + isCastExclusive +
                ", castSlots=" + Arrays.toString(castSlots) +
                ", displaySupport=" + displaySupport +
                ", isDisplayDeviceOnline=" + isDisplayDeviceOnline +
                ", screenOrientation=" + screenOrientation +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisplayReportVO that = (DisplayReportVO) o;
        // Expects displayDevice and displaySupport to be non-null, since equals is called on them
        // directly; castSlots is compared element by element with CastSlot.equals, and two null
        // arrays count as equal.
        return isCastEnable == that.isCastEnable &&
                isCastExclusive == that.isCastExclusive &&
                displayDevice.equals(that.displayDevice) &&
                Arrays.equals(castSlots, that.castSlots) &&
                displaySupport.equals(that.displaySupport) &&
                isDisplayDeviceOnline == that.isDisplayDeviceOnline &&
                screenOrientation == that.screenOrientation;
    }

    @Override
    public int hashCode() {
        // The slot array is kept out of Objects.hash, which would hash it by identity, and folded
        // in with Arrays.hashCode instead, so reports whose slots are equal by content get the
        // same hash, matching equals.
        int result = Objects.hash(displayDevice, isCastEnable, isCastExclusive, displaySupport, isDisplayDeviceOnline, screenOrientation);
        result = 31 * result + Arrays.hashCode(castSlots);
        return result;
    }
}
