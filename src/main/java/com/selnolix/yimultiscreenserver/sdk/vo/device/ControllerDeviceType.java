package com.selnolix.yimultiscreenserver.sdk.vo.device;

/**
 * 控制端类型：安卓、苹果、网页
 */
public enum ControllerDeviceType
{
    /**
     * 安卓
     */
    Android,
    
    /**
     * 苹果
     */
    iOS,
    
    /**
     * WEB
     */
    Web
}
