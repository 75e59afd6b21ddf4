/*
 * Holds a list of bound-device value objects that starts as an empty ArrayList, so the getter
 * returns a non-null list until a setter replaces it. Equality, hashing and the text form each
 * come from that one list, so instances with equal lists compare equal and hash alike.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * response for account bind
 */
public class AccountBindDeviceResponse {


    /**
     * numbers and info of bound device
     */
    private List<AccountBindDeviceVO> boundDisplayDevices = new ArrayList<AccountBindDeviceVO>();

    /**
     * Objects.equals compares the lists element by element, and two null lists also count as
     * equal, which can happen after setBoundDisplayDevices(null).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        AccountBindDeviceResponse that = (AccountBindDeviceResponse) obj;
        return Objects.equals(boundDisplayDevices, that.boundDisplayDevices);
    }

    public List<AccountBindDeviceVO> getBoundDisplayDevices() {
        return boundDisplayDevices;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(boundDisplayDevices);
    }

    public void setBoundDisplayDevices(List<AccountBindDeviceVO> boundDisplayDevices) {
        this.boundDisplayDevices = boundDisplayDevices;
    }

    @Override
    public String toString() {
        return "AccountBindDeviceResponse{" +
                "boundDisplayDevices=" + boundDisplayDevices +
                '}';
    }
}
