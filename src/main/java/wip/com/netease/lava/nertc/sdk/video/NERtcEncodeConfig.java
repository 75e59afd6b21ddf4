// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package com.netease.lava.nertc.sdk.video;

public class NERtcEncodeConfig {
    public enum AlvoLiaVideoFrameRate { FRAME_RATE_FPS_15 }
}
