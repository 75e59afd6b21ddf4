/*
 * Describes a display-side server device: its display code, id, nickname, LAN IP, gateway, mask
 * and public IP. A static copy() builds an independent duplicate field by field, and clear()
 * resets the fields in place. Defaults are -1 for the code and empty strings elsewhere, but
 * clear() writes a fixed non-empty placeholder into the id, so a cleared instance does not equal a
 * freshly constructed one. equals and hashCode cover all seven fields.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.device;

import java.util.Objects;

/**
 * 展示端设备信息
 */
public class DisplayDeviceVO
{
    /**
     * 展示标识（唯一标示服务端的硬件信息，服务端ID列表中的索引位置）
     */
    private int displayCode = -1;
    
    /**
     * 服务端唯一标识
     */
    private String displayDeviceId = "";
    
    /**
     * 服务端昵称
     */
    private String displayDeviceName = "";
    
    /**
     * 服务端IP
     */
    private String ip = "";
    
    /**
     * 服务端网络默认网关
     */
    private String gateway = "";
    
    /**
     * 服务端网络子网掩码
     */
    private String mask = "";
    
    /**
     * 服务端外网IP地址
     */
    private String outIp = "";
    
    /**
     * Returns null for null input instead of throwing. Each field is an int or an immutable
     * String, so plain assignment gives a copy that later setter calls on either object cannot
     * affect; copy(d).equals(d) holds for any non-null d whose strings are non-null.
     */
    public static DisplayDeviceVO copy(DisplayDeviceVO displayDevice)
    {
        if (displayDevice == null)
        {
            return null;
        }
        
        DisplayDeviceVO copyDisplayDevice = new DisplayDeviceVO();
        
        copyDisplayDevice.displayCode = displayDevice.displayCode;
        copyDisplayDevice.displayDeviceId = displayDevice.displayDeviceId;
        copyDisplayDevice.displayDeviceName = displayDevice.displayDeviceName;
        copyDisplayDevice.ip = displayDevice.ip;
        copyDisplayDevice.gateway = displayDevice.gateway;
        copyDisplayDevice.mask = displayDevice.mask;
        copyDisplayDevice.outIp = displayDevice.outIp;
        
        return copyDisplayDevice;
    }
    
    /**
     * Resets displayCode to -1, as the default does, yet gives displayDeviceId the placeholder
     * string rather than ""; code that tests for a cleared id must check for that placeholder, not
     * for emptiness.
     */
    public void clear()
    {
        displayCode = -1;
        displayDeviceId = "00000000000000000000";
        displayDeviceName = "";
        ip = "";
        gateway = "";
        mask = "";
        outIp = "";
    }
    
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
        DisplayDeviceVO that = (DisplayDeviceVO)o;
        // displayCode is compared first as the cheapest test, and the String fields are
        // dereferenced on this object, so they must be non-null.
        return displayCode == that.displayCode && displayDeviceId.equals(that.displayDeviceId) &&
            displayDeviceName.equals(that.displayDeviceName) && ip.equals(that.ip) && gateway.equals(that.gateway) &&
            mask.equals(that.mask) && outIp.equals(that.outIp);
    }
    
    public int getDisplayCode()
    {
        return displayCode;
    }
    
    public String getDisplayDeviceId()
    {
        return displayDeviceId;
    }
    
    public String getDisplayDeviceName()
    {
        return displayDeviceName;
    }
    
    public String getGateway()
    {
        return gateway;
    }
    
    public String getIp()
    {
        return ip;
    }
    
    public String getMask()
    {
        return mask;
    }
    
    public String getOutIp()
    {
        return outIp;
    }
    
    public int hashCode()
    {
        return Objects.hash(displayCode, displayDeviceId, displayDeviceName, ip, gateway, mask, outIp);
    }
    
    public void setDisplayCode(int displayCode)
    {
        this.displayCode = displayCode;
    }
    
    public void setDisplayDeviceId(String displayDeviceId)
    {
        this.displayDeviceId = displayDeviceId;
    }
    
    public void setDisplayDeviceName(String displayDeviceName)
    {
        this.displayDeviceName = displayDeviceName;
    }
    
    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }
    
    public void setIp(String ip)
    {
        this.ip = ip;
    }
    
    public void setMask(String mask)
    {
        this.mask = mask;
    }
    
    public void setOutIp(String outIp)
    {
        this.outIp = outIp;
    }
    
    public String toString()
    {
        return "DisplayDevice{" + "displayCode=" + displayCode + ", displayDeviceId='" + displayDeviceId + '\'' +
            ", displayDeviceName='" + displayDeviceName + '\'' + ", ip='" + ip + '\'' + ", gateway='" + gateway + '\'' +
            ", mask='" + mask + '\'' + ", outerIp='" + outIp + '\'' + '}';
    }
}
