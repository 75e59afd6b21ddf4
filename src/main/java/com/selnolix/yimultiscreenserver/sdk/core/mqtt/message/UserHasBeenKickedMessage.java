/*
 * A server notice of type ACCOUNT for any receiver, carrying the LoginUserVO of the user
 * concerned. The constructor fixes the sender, receiver and type, and the user starts as an empty
 * VO until setUser replaces it. Equality adds the user to the base-class fields.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO;

import java.util.Objects;

public class UserHasBeenKickedMessage extends YMSMessage
{
    private LoginUserVO user = new LoginUserVO();

    public UserHasBeenKickedMessage()
    {
        super(MsgClientType.SERVER,MsgClientType.ANY,MsgType.ACCOUNT);
    }

    @Override
    public int getQoS()
    {
        // QoS 1 and not retained, so the notice is delivered at least once but is not replayed to
        // later subscribers.
        return 1;
    }

    public LoginUserVO getUser()
    {
        return user;
    }

    @Override
    public boolean isRetained()
    {
        return false;
    }

    public void setUser(LoginUserVO user)
    {
        this.user = user;
    }

    @Override
    public String toString()
    {
        return "UserHasBeenKickedMessage{" +
                "timestamp=" + timestamp +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", msgType=" + msgType +
                ", senderClientId='" + senderClientId +
                ", user=" + user + '\'' +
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
        UserHasBeenKickedMessage that = (UserHasBeenKickedMessage) o;
        return Objects.equals(user, that.user);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), user);
    }
}
