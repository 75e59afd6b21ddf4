package com.selnolix.yimultiscreenserver.sdk.vo.cast;

/**
 * 传输协议<br>
 * HTTP传输协议：HTTP或HTTPS<br>
 * P2P传输协议：P2P Tunnel<br>
 * NRTC传输协议：Nrtc Server<br>
 */
public enum CastProtocol
{
    /**
     * HTTP传输协议
     */
    HTTP,
    
    /**
     * P2P
     */
    P2P,
    
    /**
     * NRTC
     */
    NRTC
}
