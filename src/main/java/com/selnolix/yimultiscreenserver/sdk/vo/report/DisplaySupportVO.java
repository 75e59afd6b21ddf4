/*
 * Records which features a display supports, as eight boolean flags, plus a major and a minor
 * version number. A no-arg instance has only mirroring to the controller and sharing documents to
 * the display switched on, with version numbers 9 and 3. copy, equals, hashCode and toString each
 * walk all ten fields, so a field added later has to be added to all four, or copies will hold its
 * default and comparisons will ignore it.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.report;

import java.util.Objects;

public class DisplaySupportVO {
    private boolean isSupportMirrorToDisplay = false;
    private boolean isSupportMirrorToController = true;
    private boolean isSupportDisplayRemote = false;
    private boolean isSupportDisplayScreenCapture = false;
    private boolean isSupportDisplayAppInstall = false;
    private boolean isSupportShareImageToDisplay = false;
    private boolean isSupportShareVideoToDisplay = false;
    private boolean isSupportShareDocumentToDisplay = true;
    /**
     * Major and minor are stored and compared as two separate ints with no range check, so equals
     * needs both to match and nothing here orders one version against another.
     */
    private int majorVersion = 9;
    private int minorVersion = 3;

    /**
     * Returns null for null input. Every field is a primitive, so setting each one from the source
     * gives a copy that shares no state with it; a default source yields an object equal to a
     * fresh instance.
     */
    public static DisplaySupportVO copy(DisplaySupportVO obj) {
        if (null == obj) return null;

        DisplaySupportVO objCpy = new DisplaySupportVO();
        objCpy.setSupportMirrorToDisplay(obj.isSupportMirrorToDisplay());
        objCpy.setSupportMirrorToController(obj.isSupportMirrorToController());
        objCpy.setSupportDisplayRemote(obj.isSupportDisplayRemote());
        objCpy.setSupportDisplayScreenCapture(obj.isSupportDisplayScreenCapture());
        objCpy.setSupportDisplayAppInstall(obj.isSupportDisplayAppInstall());
        objCpy.setSupportShareImageToDisplay(obj.isSupportShareImageToDisplay());
        objCpy.setSupportShareVideoToDisplay(obj.isSupportShareVideoToDisplay());
        objCpy.setSupportShareDocumentToDisplay(obj.isSupportShareDocumentToDisplay());
        objCpy.setMajorVersion(obj.getMajorVersion());
        objCpy.setMinorVersion(obj.getMinorVersion());
        return objCpy;
    }

    /**
     * Each setter stores its value as given and keeps no other field in step, so any flag can be
     * switched on or off independently of the rest.
     */
    public void setSupportDisplayAppInstall(boolean supportDisplayAppInstall) {
        isSupportDisplayAppInstall = supportDisplayAppInstall;
    }

    public boolean isSupportDisplayAppInstall() {
        return isSupportDisplayAppInstall;
    }

    public boolean isSupportMirrorToDisplay() {
        return isSupportMirrorToDisplay;
    }

    public void setSupportMirrorToDisplay(boolean supportMirrorToDisplay) {
        isSupportMirrorToDisplay = supportMirrorToDisplay;
    }

    public void setSupportMirrorToController(boolean supportMirrorToController) {
        isSupportMirrorToController = supportMirrorToController;
    }

    public boolean isSupportMirrorToController() {
        return isSupportMirrorToController;
    }

    public boolean isSupportDisplayRemote() {
        return isSupportDisplayRemote;
    }

    public void setSupportDisplayRemote(boolean supportDisplayRemote) {
        isSupportDisplayRemote = supportDisplayRemote;
    }

    public boolean isSupportDisplayScreenCapture() {
        return isSupportDisplayScreenCapture;
    }

    public void setSupportDisplayScreenCapture(boolean supportDisplayScreenCapture) {
        isSupportDisplayScreenCapture = supportDisplayScreenCapture;
    }

    public boolean isSupportShareImageToDisplay() {
        return isSupportShareImageToDisplay;
    }

    public void setSupportShareImageToDisplay(boolean supportShareImageToDisplay) {
        isSupportShareImageToDisplay = supportShareImageToDisplay;
    }

    public boolean isSupportShareVideoToDisplay() {
        return isSupportShareVideoToDisplay;
    }

    public void setSupportShareVideoToDisplay(boolean supportShareVideoToDisplay) {
        isSupportShareVideoToDisplay = supportShareVideoToDisplay;
    }

    public boolean isSupportShareDocumentToDisplay() {
        return isSupportShareDocumentToDisplay;
    }

    public void setSupportShareDocumentToDisplay(boolean supportShareDocumentToDisplay) {
        isSupportShareDocumentToDisplay = supportShareDocumentToDisplay;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisplaySupportVO that = (DisplaySupportVO) o;
        // Two instances are equal only when all eight flags and both version numbers match; for
        // example, two default objects that differ only in minorVersion, 3 against 4, are not
        // equal.
        return isSupportMirrorToDisplay == that.isSupportMirrorToDisplay &&
                isSupportMirrorToController == that.isSupportMirrorToController &&
                isSupportDisplayRemote == that.isSupportDisplayRemote &&
                isSupportDisplayScreenCapture == that.isSupportDisplayScreenCapture &&
                isSupportDisplayAppInstall == that.isSupportDisplayAppInstall &&
                isSupportShareImageToDisplay == that.isSupportShareImageToDisplay &&
                isSupportShareVideoToDisplay == that.isSupportShareVideoToDisplay &&
                isSupportShareDocumentToDisplay == that.isSupportShareDocumentToDisplay &&
                majorVersion == that.majorVersion &&
                minorVersion == that.minorVersion;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the ten fields equals compares, so equal instances always produce equal
        // hashes, as hash-based collections such as HashMap and HashSet require.
        return Objects.hash(isSupportMirrorToDisplay,
                isSupportMirrorToController,
                isSupportDisplayRemote,
                isSupportDisplayScreenCapture,
                isSupportDisplayAppInstall,
                isSupportShareImageToDisplay,
                isSupportShareVideoToDisplay,
                isSupportShareDocumentToDisplay,
                majorVersion,
                minorVersion);
    }

    @Override
    public String toString() {
        // Lists every field by name, including the version pair, so log output shows the full
        // support set in one line.
        return "DisplaySupportVO{" +
                "isSupportMirrorToDisplay=" + isSupportMirrorToDisplay +
                ", isSupportMirrorToController=" + isSupportMirrorToController +
                ", isSupportDisplayRemote=" + isSupportDisplayRemote +
                ", isSupportDisplayScreenCapture=" + isSupportDisplayScreenCapture +
                ", isSupportDisplayAppInstall=" + isSupportDisplayAppInstall +
                ", isSupportShareImageToDisplay=" + isSupportShareImageToDisplay +
                ", isSupportShareVideoToDisplay=" + isSupportShareVideoToDisplay +
                ", isSupportShareDocumentToDisplay=" + isSupportShareDocumentToDisplay +
                ", majorVersion=" + majorVersion +
                ", minorVersion=" + minorVersion +
                '}';
    }
}
