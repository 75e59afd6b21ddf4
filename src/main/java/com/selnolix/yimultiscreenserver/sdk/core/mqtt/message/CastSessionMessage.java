/*
 * Carries a CAST message between caller-chosen sender and receiver types, with the type fixed by
 * the constructor. It bundles the session VO, the action being performed, a media payload string
 * and, for destroyed sessions, the reason for the destroy. Equality and hashing cover all four
 * plus the base-class fields, so two messages that differ only in timestamp are unequal.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt.message;

import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;

import java.util.Objects;

public class CastSessionMessage extends YMSMessage
{
    //控制器与显示设备之间投屏会话的操作
    public static enum SessionAction
    {
        CREATE, CONFIG, START, STOP, DESTROY,ERROR
    }

    //投屏会话销毁的原因类型
    public static enum SessionDestroyReason
    {
        NONE,                           //初始值，表示还未收到销毁会话的消息
        CONTROLLER_NORMAL_FINISH,       //控制器主动结束投屏，销毁会话
        DISPLAY_NORMAL_FINISH,          //显示设备同意控制器发来的投屏请求，双方协商投屏使用的账号和渠道，投屏结束后，销毁会话
        DISPLAY_USER_REJECT_CAST,       //显示设备同意投屏请求过程中，用户拒绝此次投屏请求，显示设备主动结束并销毁会话
        P2P_TURN_TO_RTC,                //显示设备同意控制器发来的p2p投屏请求，但p2p投屏过程中打通失败，通知控制器进行RTC通道投屏
        REMOTE_CAST_FREE_TRIAL_TIME_OVER//新用户终端内投屏或远程投屏，投屏时间用完后提示后主动关闭投屏
    }

    private CastSessionVO castSession = new CastSessionVO();
    /**
     * Defaults to DESTROY with destroyReason NONE, so a sender that wants any other action must
     * call setAction.
     */
    private SessionAction action = SessionAction.DESTROY;
    /**
     * Starts as an empty string rather than null, so toString prints it even if it was never set.
     */
    private String mediaPayload = "";
    private SessionDestroyReason destroyReason = SessionDestroyReason.NONE;

    public CastSessionMessage(MsgClientType sender,MsgClientType receiver)
    {
        super(sender,receiver, MsgType.CAST);
    }

    public SessionAction getAction()
    {
        return action;
    }

    public CastSessionVO getCastSession()
    {
        return castSession;
    }

    public String getMediaPayload()
    {
        return mediaPayload;
    }

    @Override
    public int getQoS()
    {
        // At-least-once delivery. Because isRetained is false, the MQTT broker does not replay a
        // session command to clients that subscribe later.
        return 1;
    }

    public SessionDestroyReason getDestroyReason()
    {
        return destroyReason;
    }

    @Override
    public boolean isRetained()
    {
        return false;
    }

    /**
     * The parameter name differs from the field, but the method stores the given action unchanged,
     * including null.
     */
    public void setAction(SessionAction castSessionState)
    {
        this.action = castSessionState;
    }

    public void setCastSession(CastSessionVO castSession)
    {
        this.castSession = castSession;
    }

    public void setDestroyReason(SessionDestroyReason destroyReason)
    {
        this.destroyReason = destroyReason;
    }

    public void setMediaPayload(String mediaPayload)
    {
        this.mediaPayload = mediaPayload;
    }

    @Override
    public String toString()
    {
        return "CastSessionMessage{" +
                "timestamp=" + timestamp +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", msgType=" + msgType +
                ", castSession=" + castSession +
                ", action=" + action +
                ", mediaPayload=" + mediaPayload +
                ", destroyReason='" + destroyReason + '\'' +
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
        CastSessionMessage that = (CastSessionMessage) o;
        // Enums are compared with ==, and the VO and payload with null-safe Objects.equals.
        return Objects.equals(castSession, that.castSession) && action == that.action && Objects.equals(mediaPayload, that.mediaPayload) && destroyReason == that.destroyReason;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), castSession, action, mediaPayload, destroyReason);
    }

}
