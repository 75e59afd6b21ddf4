/*
 * Describes the device that sends cast requests: its guid, platform type, LAN IP, gateway, mask
 * and public IP, all kept as strings except the type. Every field has a non-null default, and
 * clear() puts each one back to that same default, so a cleared object equals a newly built one.
 * Value equality and hashing cover all six fields, which lets CastSessionVO compare sessions by
 * controller content.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.device;

import java.util.Objects;

/**
 * 控制端（发送投屏请求的一方）设备信息
 */
public class ControllerDeviceVO
{
    /**
     * 控制端唯一标识
     */
    private String guid = "";
    
    /**
     * 控制端类型：安卓、苹果、网页
     */
    private ControllerDeviceType controllerDeviceType = ControllerDeviceType.Android;
    
    /**
     * 控制端IP地址
     */
    private String ip = "";
    
    /**
     * 控制端网络默认网关
     */
    private String gateway = "";
    
    /**
     * 控制端网络子网掩码
     */
    private String mask = "";
    
    /**
     * 控制端外网IP地址
     */
    private String outIp = "";
    
    /**
     * Resets the fields in place rather than replacing the object, so a CastSessionVO holding this
     * instance keeps the same reference.
     */
    public void clear()
    {
        guid = "";
        controllerDeviceType = ControllerDeviceType.Android;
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
        ControllerDeviceVO that = (ControllerDeviceVO)o;
        // The String fields are dereferenced without null checks, so setters should not be given
        // null; the device type is an enum and is compared with ==.
        return guid.equals(that.guid) && controllerDeviceType == that.controllerDeviceType && ip.equals(that.ip) &&
            gateway.equals(that.gateway) && mask.equals(that.mask) && outIp.equals(that.outIp);
    }
    
    public ControllerDeviceType getControllerDeviceType()
    {
        return controllerDeviceType;
    }
    
    public String getGateway()
    {
        return gateway;
    }
    
    public String getGuid()
    {
        return guid;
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
    
    /**
     * Uses the same six fields as equals, so equal objects always hash alike.
     */
    public int hashCode()
    {
        return Objects.hash(guid, controllerDeviceType, ip, gateway, mask, outIp);
    }
    
    public void setControllerDeviceType(ControllerDeviceType controllerDeviceType)
    {
        this.controllerDeviceType = controllerDeviceType;
    }
    
    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }
    
    public void setGuid(String guid)
    {
        this.guid = guid;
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
        return "ControllerDevice{" + "guid='" + guid + '\'' + ", controllerDeviceType=" + controllerDeviceType +
            ", ip='" + ip + '\'' + ", gateway='" + gateway + '\'' + ", mask='" + mask + '\'' + ", outerIp='" +
            outIp + '\'' + '}';
    }
}
