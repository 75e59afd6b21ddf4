/*
 * Holds one cast session's settings as a mutable value object: the session id, server guid,
 * display code, cast type, transport protocol and controller device. Fields start at -1, empty
 * strings, MIX_CAST, HTTP and a fresh ControllerDeviceVO, and setters replace them without any
 * checks. equals and hashCode both cover all six fields, comparing the controller device by its
 * own value equality, so two sessions built from the same data count as the same key in a
 * hash-based collection.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.cast;

import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;

import java.util.Objects;

/**
 * 投屏会话信息
 */
public class CastSessionVO
{
    
    /**
     * 投屏会话ID，通过投屏会话ID建立主控端与服务器之间的业务通道
     */
    private int castSessionId = -1;
    
    /**
     * 服务端唯一标识
     */
    private String guid = "";
    
    /**
     * 展示标识（唯一标示服务端的硬件信息，服务端ID列表中的索引位置）
     */
    private int displayCode = -1;
    
    /**
     * 投屏类型：混合投屏，显示镜像，移动文档三种类型
     */
    private CastType castType = CastType.MIX_CAST;
    
    /**
     * 传输协议：HTTP传输协议,P2P传输协议,NRTC传输协议
     */
    private CastProtocol castProtocol = CastProtocol.HTTP;
    
    /**
     * 控制端信息
     */
    private ControllerDeviceVO controllerDevice = new ControllerDeviceVO();
    
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Using getClass() rather than instanceof means a subclass instance never equals a
        // CastSessionVO, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        CastSessionVO that = (CastSessionVO)o;
        // The enums are compared with ==, while guid and controllerDevice are called directly on
        // this object's fields, so those two must stay non-null, as the defaults make them.
        return castSessionId == that.castSessionId && displayCode == that.displayCode && guid.equals(that.guid) &&
            castType == that.castType && castProtocol == that.castProtocol &&
            controllerDevice.equals(that.controllerDevice);
    }
    
    public CastProtocol getCastProtocol()
    {
        return castProtocol;
    }
    
    public int getCastSessionId()
    {
        return castSessionId;
    }
    
    public CastType getCastType()
    {
        return castType;
    }
    
    /**
     * Returns the held object itself, so changing it through this reference changes this session's
     * equals and hashCode; do not do that while the session sits in a hash-based collection.
     */
    public ControllerDeviceVO getControllerDevice()
    {
        return controllerDevice;
    }
    
    public int getDisplayCode()
    {
        return displayCode;
    }
    
    public String getGuid()
    {
        return guid;
    }
    
    public int hashCode()
    {
        return Objects.hash(castSessionId, guid, displayCode, castType, castProtocol, controllerDevice);
    }
    
    public void setCastProtocol(CastProtocol castProtocol)
    {
        this.castProtocol = castProtocol;
    }
    
    public void setCastSessionId(int castSessionId)
    {
        this.castSessionId = castSessionId;
    }
    
    public void setCastType(CastType castType)
    {
        this.castType = castType;
    }
    
    public void setControllerDevice(ControllerDeviceVO controllerDevice)
    {
        this.controllerDevice = controllerDevice;
    }
    
    public void setDisplayCode(int displayCode)
    {
        this.displayCode = displayCode;
    }
    
    public void setGuid(String guid)
    {
        this.guid = guid;
    }
    
    public String toString()
    {
        return "CastSession{" + "castSessionId=" + castSessionId + ", guid='" + guid + '\'' + ", displayCode=" +
            displayCode + ", castType=" + castType + ", castProtocol=" + castProtocol + ", controllerDevice=" +
            controllerDevice + '}';
    }
}
