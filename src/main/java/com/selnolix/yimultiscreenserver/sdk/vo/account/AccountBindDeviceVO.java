/*
 * Mutable record linking an account id to a display device and a user alias for that device, with
 * value equality over all three fields.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.account;

import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;

import java.util.Objects;

public class AccountBindDeviceVO {

    /**
     * -1 marks an unset account until setAccountId is called.
     */
    private int accountId = -1;

    /**
     * Starts as a fresh DisplayDeviceVO rather than null, though setDisplayDevice accepts null.
     */
    private DisplayDeviceVO displayDevice = new DisplayDeviceVO();

    private String displayDeviceAlias = "";

    public AccountBindDeviceVO() {
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AccountBindDeviceVO that = (AccountBindDeviceVO) o;
        // Objects.equals tolerates a null device or alias set through the setters, and the device
        // comparison relies on DisplayDeviceVO's own equals.
        return accountId == that.accountId &&
                Objects.equals(displayDevice, that.displayDevice) &&
                Objects.equals(displayDeviceAlias, that.displayDeviceAlias);
    }

    public int getAccountId() {
        return accountId;
    }

    public DisplayDeviceVO getDisplayDevice() {
        return displayDevice;
    }

    public String getDisplayDeviceAlias() {
        return displayDeviceAlias;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal objects give equal hashes.
        return Objects.hash(accountId, displayDevice, displayDeviceAlias);
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setDisplayDevice(DisplayDeviceVO displayDevice) {
        this.displayDevice = displayDevice;
    }

    public void setDisplayDeviceAlias(String displayDeviceAlias) {
        this.displayDeviceAlias = displayDeviceAlias;
    }

    @Override
    public String toString() {
        return "AccountBindDeviceVO{" +
                "accountId=" + accountId +
                ", displayDevice=" + displayDevice +
                ", displayDeviceAlias='" + displayDeviceAlias + '\'' +
                '}';
    }
}
