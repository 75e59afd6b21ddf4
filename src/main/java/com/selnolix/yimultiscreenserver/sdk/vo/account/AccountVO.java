/*
 * Mutable account record holding id, phone number, VIP level and registration time, compared by
 * value over all four.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.account;

import java.util.Objects;

public class AccountVO {

    /**
     * -1 until an id is assigned.
     */
    private int accountId = -1;

    private String phoneNumber = "";

    private int vipLevel = 0;

    /**
     * Defaults to the construction time in epoch milliseconds, so two AccountVO objects built a
     * millisecond apart differ under equals until setRegisterTime makes the values match.
     */
    private long registerTime = System.currentTimeMillis();

    public AccountVO() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AccountVO accountVO = (AccountVO) o;
        // Compares primitives with == and the phone number with Objects.equals, so a null number
        // set through setPhoneNumber equals only another null.
        return accountId == accountVO.accountId &&
                vipLevel == accountVO.vipLevel &&
                registerTime == accountVO.registerTime &&
                Objects.equals(phoneNumber, accountVO.phoneNumber);
    }

    public int getAccountId() {
        return accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping hash and equality consistent.
        return Objects.hash(accountId, phoneNumber, vipLevel, registerTime);
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "AccountVO{" +
                "accountId=" + accountId +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", vipLevel=" + vipLevel +
                ", registTime=" + registerTime +
                '}';
    }
}
