/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.api;

public interface IVideoRender {
    enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    void setScalingType(ScalingType scalingType);
}
