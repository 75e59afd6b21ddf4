/*
 * Common base for the MQTT messages. It holds the sender and receiver client types, the message
 * type, the sending client id and a timestamp, and leaves the QoS and retained flag to each
 * subclass. Each MsgType carries the topic prefix its messages use. The fields are
 * package-private, so subclasses in this package read them directly in toString.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

import java.util.Objects;

public abstract class YMSMessage
{
    //消息发送者类型
    public enum MsgClientType
    {DISPLAY, CONTROLLER, SERVER, ANY}

    //消息类型
    public enum MsgType
    {
        //发往/YMS/device/topic的消息类型分别为：遗嘱消息和显示设备的上报消息
        WILL("/YMS/device/"), REPORT("/YMS/device/"),
        //发往/YMS/cast/topic的消息类型为：显示设备与控制器之间发送的投屏消息
        CAST("/YMS/cast/"), DATA("/YMS/cast/"),
        //其他运营系统服务器发往/YMS/account/topic的消息类型有：其他运营系统用户登录/登出/同账号其他设备登录，以及控制器投屏发起请求后，显示设备弹出用户同意对话框所用的消息
        ACCOUNT("/YMS/account/"), BIND_DEVICE("/YMS/account/");

        /**
         * Prefixes are shared, for example WILL and REPORT both map to /YMS/device/, so a prefix
         * alone cannot tell the types apart.
         */
        private final String topicPrefix;

        MsgType(String topicPrefix)
        {
            this.topicPrefix = topicPrefix;
        }

        public String getTopicPrefix()
        {
            return topicPrefix;
        }
    }

    MsgClientType sender;
    MsgClientType receiver;
    MsgType msgType;
    String senderClientId;
    /**
     * Stays 0 until setTimestamp is called.
     */
    long timestamp;

    /**
     * Leaves sender, receiver and msgType null; only the three-argument constructor sets them.
     */
    public YMSMessage()
    {
    }

    public YMSMessage(MsgClientType sender, MsgClientType receiver, MsgType msgType)
    {
        this.sender = sender;
        this.receiver = receiver;
        this.msgType = msgType;
    }
    abstract public int getQoS();

    public final MsgType getMsgType()
    {
        return msgType;
    }

    public final MsgClientType getReceiver()
    {
        return receiver;
    }

    public final MsgClientType getSender()
    {
        return sender;
    }

    public String getSenderClientId()
    {
        return senderClientId;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    abstract public boolean isRetained();

    public void setSenderClientId(String senderClientId)
    {
        this.senderClientId = senderClientId;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public String toString()
    {
        return "YMSMessage{" +
                "timestamp=" + timestamp +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", msgType=" + msgType +
                ", senderClientId='" + senderClientId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass means a DataMessage never equals a CastSessionMessage, even when
        // their base fields match.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        YMSMessage message = (YMSMessage) o;
        return timestamp == message.timestamp && sender == message.sender && receiver == message.receiver &&
                msgType == message.msgType && Objects.equals(senderClientId, message.senderClientId);
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields that equals compares, so changing any of them while the
        // message sits in a hash set or map leaves it under the wrong hash.
        return Objects.hash(timestamp, sender, receiver, msgType, senderClientId);
    }

}
