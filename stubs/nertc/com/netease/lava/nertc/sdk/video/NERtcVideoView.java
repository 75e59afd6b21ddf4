/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.view.SurfaceView;
import com.netease.lava.api.IVideoRender;

/** The view a remote stream renders into; the stand-in renders nothing and keeps the scaling type. */
public class NERtcVideoView extends SurfaceView implements IVideoRender {
    private ScalingType scalingType = ScalingType.SCALE_ASPECT_FIT;

    public NERtcVideoView(Context context) {
        super(context);
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public ScalingType getScalingType() {
        return scalingType;
    }
}
