/*
 * Wraps a free-form string under MsgType DATA, whose topic prefix is the same as CAST's, between
 * caller-chosen sender and receiver types. It is the only message here sent at QoS 0.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

import java.util.Objects;

public class DataMessage extends YMSMessage
{
    private String data = "";

    public DataMessage(MsgClientType sender,MsgClientType receiver)
    {
        super(sender,receiver,MsgType.DATA);
    }

    public String getData()
    {
        return data;
    }

    @Override
    public int getQoS()
    {
        // QoS 0 is the MQTT at-most-once level, so a lost data message is not resent.
        return 0;
    }

    @Override
    public boolean isRetained()
    {
        return false;
    }

    public void setData(String data)
    {
        this.data = data;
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
        DataMessage that = (DataMessage) o;
        return Objects.equals(data, that.data);
    }

    @Override
    public int hashCode()
    {
        // There is no toString override, so the inherited YMSMessage output omits the data string.
        return Objects.hash(super.hashCode(), data);
    }
}
