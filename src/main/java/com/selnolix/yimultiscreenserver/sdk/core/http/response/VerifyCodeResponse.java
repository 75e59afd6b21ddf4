/*
 * Records whether an SMS send succeeded, as a boolean that defaults to false, together with a
 * message string that defaults to empty. Equality and hashing combine both fields, so two results
 * with the same flag but different messages are unequal.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import java.util.Objects;

/**
 * response for verify code request
 */
public class VerifyCodeResponse {
    /**
     * is sms successfully sent
     */
    private boolean isSMSSuccessSend = false;
    /**
     * response msg from sms server
     */
    private String smsResMsg = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VerifyCodeResponse that = (VerifyCodeResponse) obj;
        // The flag is compared with == and the message with Objects.equals, matching the two
        // fields that hashCode combines.
        return isSMSSuccessSend == that.isSMSSuccessSend &&
                Objects.equals(smsResMsg, that.smsResMsg);
    }

    public String getSmsResMsg() {
        return smsResMsg;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the boolean, so its Boolean hash is mixed with the message hash in
        // the same order as the fields are compared.
        return Objects.hash(isSMSSuccessSend, smsResMsg);
    }

    public boolean isSMSSuccessSend() {
        return isSMSSuccessSend;
    }

    public void setSMSSuccessSend(boolean SMSSuccessSend) {
        isSMSSuccessSend = SMSSuccessSend;
    }

    public void setSmsResMsg(String smsResMsg) {
        this.smsResMsg = smsResMsg;
    }

    @Override
    public String toString() {
        return "VerifyCodeResponse{" +
                "isSMSSuccessSend=" + isSMSSuccessSend +
                ", smsResMsg='" + smsResMsg + '\'' +
                '}';
    }
}
