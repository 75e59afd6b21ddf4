package com.selnolix.yimultiscreenserver.sdk.vo.cast;

/**
 * 投屏类型：混合投屏，显示镜像，移动文档三种类型
 */
public enum CastType
{
    /**
     * 混合投屏
     */
    MIX_CAST,
    
    /**
     * 显示镜像
     */
    DISPLAY_MIRROR,
    
    /**
     * 移动文档
     */
    DOCUMENT
}
