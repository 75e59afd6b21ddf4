/*
 * Holds five P2P credential strings (init string, did, key, CRC key and API license) as a mutable
 * value. isEmpty() treats the set as unusable when any one field is null or empty, so a new or
 * cleared instance reports empty. Unlike the device classes, equals uses Objects.equals and so
 * tolerates null fields.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.p2p;

import java.util.Objects;

public class P2PKeyVO
{
    
    private String initAppString = "";
    
    private String did = "";
    
    private String p2pKey = "";
    
    private String crcKey = "";
    
    /**
     * P2P_API_LICENSE
     */
    private String apiLicense = "";
    
    /**
     * Returns every field to the empty default, after which isEmpty() is true.
     */
    public void clear()
    {
        initAppString = "";
        did = "";
        p2pKey = "";
        crcKey = "";
        apiLicense = "";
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
        P2PKeyVO p2PKeyVO = (P2PKeyVO)o;
        return Objects.equals(initAppString, p2PKeyVO.initAppString) &&
            Objects.equals(did, p2PKeyVO.did) && Objects.equals(p2pKey, p2PKeyVO.p2pKey) &&
            Objects.equals(crcKey, p2PKeyVO.crcKey) && Objects.equals(apiLicense, p2PKeyVO.apiLicense);
    }
    
    public String getApiLicense()
    {
        return apiLicense;
    }
    
    public String getCrcKey()
    {
        return crcKey;
    }
    
    public String getDid()
    {
        return did;
    }
    
    public String getInitAppString()
    {
        return initAppString;
    }
    
    public String getP2pKey()
    {
        return p2pKey;
    }
    
    public int hashCode()
    {
        return Objects.hash(initAppString, did, p2pKey, crcKey, apiLicense);
    }
    
    /**
     * True unless all five fields hold text: for example, with four fields set and apiLicense
     * equal to "", the chain reaches the last test and returns true. Each null check comes before
     * that field's isEmpty() call, so a null field yields true rather than a NullPointerException.
     */
    public boolean isEmpty()
    {
        return this.initAppString == null || this.initAppString.isEmpty() || this.did == null ||
            this.did.isEmpty() || this.p2pKey == null || this.p2pKey.isEmpty() || this.crcKey == null ||
            this.crcKey.isEmpty() || this.apiLicense == null || this.apiLicense.isEmpty();
    }
    
    public void setApiLicense(String apiLicense)
    {
        this.apiLicense = apiLicense;
    }
    
    public void setCrcKey(String crcKey)
    {
        this.crcKey = crcKey;
    }
    
    public void setDid(String did)
    {
        this.did = did;
    }
    
    public void setInitAppString(String initAppString)
    {
        this.initAppString = initAppString;
    }
    
    public void setP2pKey(String p2pKey)
    {
        this.p2pKey = p2pKey;
    }
    
    public String toString()
    {
        return "P2PKey{" + "initAppString='" + initAppString + '\'' + ", did='" + did + '\'' + ", p2pKey='" + p2pKey +
            '\'' + ", crcKey='" + crcKey + '\'' + ", apiLicense='" + apiLicense + '\'' + '}';
    }
}
