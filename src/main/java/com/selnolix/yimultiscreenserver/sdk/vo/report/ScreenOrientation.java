/*
 * Lists the two screen orientations a display report can carry.
 */
package com.selnolix.yimultiscreenserver.sdk.vo.report;

public enum  ScreenOrientation {
    LANDSCAPE,  // 横屏
    PORTRAIT    // 竖屏
}
