/*
 * Mutable login session record combining a user id, access token, an AccountVO, the controller
 * device type, a guid and a login time, compared by value over all six. Default construction fills
 * every field with a non-null placeholder, including a fresh nested AccountVO.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.account;

import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType;

import java.util.Objects;

public class LoginUserVO {

    /**
     * -1 until a user id is set.
     */
    private int userId = -1;

    private String accessToken = "";

    private AccountVO account = new AccountVO();

    private ControllerDeviceType controllerDeviceType = ControllerDeviceType.Android;

    private String guid = "";

    /**
     * Epoch milliseconds at construction; with the nested AccountVO's own registerTime, two
     * default-built instances are equal only if both timestamps match.
     */
    private long loginTime = System.currentTimeMillis();

    public LoginUserVO() {
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LoginUserVO that = (LoginUserVO) o;
        // Equality is deep for account, since Objects.equals calls AccountVO.equals, while
        // controllerDeviceType is compared by reference with ==.
        return userId == that.userId &&
                loginTime == that.loginTime &&
                Objects.equals(accessToken, that.accessToken) &&
                Objects.equals(account, that.account) &&
                controllerDeviceType == that.controllerDeviceType &&
                Objects.equals(guid, that.guid);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AccountVO getAccount() {
        return account;
    }

    public ControllerDeviceType getControllerDeviceType() {
        return controllerDeviceType;
    }

    public String getGuid() {
        return guid;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Mirrors the six fields of equals; the account part comes from AccountVO.hashCode.
        return Objects.hash(userId, accessToken, account, controllerDeviceType, guid, loginTime);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(AccountVO account) {
        // Stores the reference as given, so later changes to that AccountVO show through this
        // object and alter its equals and hashCode.
        this.account = account;
    }

    public void setControllerDeviceType(ControllerDeviceType controllerDeviceType) {
        this.controllerDeviceType = controllerDeviceType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LoginUserVO{" +
                "userId=" + userId +
                ", accessToken='" + accessToken + '\'' +
                ", account=" + account +
                ", controllerDeviceType=" + controllerDeviceType +
                ", guid='" + guid + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }
}
