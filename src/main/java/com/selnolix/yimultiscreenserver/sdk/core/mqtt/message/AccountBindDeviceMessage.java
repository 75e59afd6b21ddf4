/*
 * Carries a BIND_DEVICE message from the server to any client type. It pairs an
 * AccountBindDeviceVO payload with the action that payload describes. The constructor fixes the
 * sender, receiver and type through YMSMessage, so only the payload, the action, the timestamp and
 * the sender client id change from one instance to another. Equality and hashing start from the
 * base-class fields and add these two.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

import com.selnolix.yimultiscreenserver.sdk.vo.account.AccountBindDeviceVO;

import java.util.Objects;

public class AccountBindDeviceMessage extends YMSMessage
{
    //绑定设备的操作类型
    public enum BindDeviceAction
    {
        BIND, UNBIND,DEVICE_ONLINE,DEVICE_OFFLINE
    }

    /**
     * Starts as a new empty VO, so getAccountBindDevice returns non-null unless
     * setAccountBindDevice is given null.
     */
    private AccountBindDeviceVO accountBindDevice = new AccountBindDeviceVO();
    /**
     * Defaults to BIND, so a message built without calling setBindDeviceAction reads as a bind.
     */
    private BindDeviceAction bindDeviceAction = BindDeviceAction.BIND;

    public AccountBindDeviceMessage()
    {
        super(MsgClientType.SERVER,MsgClientType.ANY, MsgType.BIND_DEVICE);
    }

    public AccountBindDeviceVO getAccountBindDevice()
    {
        return accountBindDevice;
    }

    public BindDeviceAction getBindDeviceAction()
    {
        return bindDeviceAction;
    }

    @Override
    public int getQoS()
    {
        // QoS 1 is the MQTT at-least-once level, so a receiver can get the same bind message more
        // than once.
        return 1;
    }

    @Override
    public boolean isRetained()
    {
        return false;
    }

    public void setAccountBindDevice(AccountBindDeviceVO accountBindDevice)
    {
        this.accountBindDevice = accountBindDevice;
    }

    public void setBindDeviceAction(BindDeviceAction bindDeviceAction)
    {
        this.bindDeviceAction = bindDeviceAction;
    }

    @Override
    public String toString()
    {
        return "AccountBindDeviceMessage{" +
                "timestamp=" + timestamp +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", msgType=" + msgType +
                ", senderClientId='" + senderClientId +
                ", accountBindDevice=" + accountBindDevice +
                ", bindDeviceAction='" + bindDeviceAction + '\'' +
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
        AccountBindDeviceMessage that = (AccountBindDeviceMessage) o;
        // The enum is compared by identity, while the VO comparison depends on the VO's own
        // equals.
        return Objects.equals(accountBindDevice, that.accountBindDevice) && bindDeviceAction == that.bindDeviceAction;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), accountBindDevice, bindDeviceAction);
    }

}
