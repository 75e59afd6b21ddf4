/*
 * Defines the WILL message, with caller-chosen sender and receiver and no payload beyond the
 * base-class fields.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

/**
 * 遗嘱消息，当显示设备或控制器异常掉线时，mqtt服务器会发布此消息
 */
public class WillMessage extends YMSMessage
{
    public WillMessage(MsgClientType sender,MsgClientType receiver)
    {
        super(sender,receiver,MsgType.WILL);
    }

    @Override
    public int getQoS()
    {
        // QoS 2 is the MQTT exactly-once level, the highest of all the messages here.
        return 2;
    }

    @Override
    public boolean isRetained()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "WillMessage{" +
                "timestamp=" + timestamp +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", msgType=" + msgType +
                ", senderClientId='" + senderClientId +
                '}';
    }
}
