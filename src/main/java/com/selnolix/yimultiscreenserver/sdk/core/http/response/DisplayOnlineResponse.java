/*
 * Holds a display code and an address string. The code starts at -1 and the address at the empty
 * string until setters change them. equals and hashCode both use exactly these two fields, so
 * instances that are equal by value also hash the same.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import java.util.Objects;

/**
 * response for display online
 */
public class DisplayOnlineResponse {

    /**
     * display code
     */
    private int displayCode = -1;
    /**
     * out ip of device
     */
    private String outIp = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        DisplayOnlineResponse that = (DisplayOnlineResponse) obj;
        // The int is compared with == and the string with Objects.equals, so a null address
        // matches only another null address.
        return displayCode == that.displayCode &&
                Objects.equals(outIp, that.outIp);
    }

    public int getDisplayCode() {
        return displayCode;
    }

    public String getOutIp() {
        return outIp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayCode, outIp);
    }

    public void setDisplayCode(int displayCode) {
        this.displayCode = displayCode;
    }

    public void setOutIp(String outIp) {
        this.outIp = outIp;
    }

    @Override
    public String toString() {
        return "DisplayOnlineResponse{" +
                "displayCode=" + displayCode +
                ", outIp='" + outIp + '\'' +
                '}';
    }
}
