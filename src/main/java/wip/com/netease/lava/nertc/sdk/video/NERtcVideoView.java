// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.view.View;
import com.netease.lava.api.IVideoRender;

public class NERtcVideoView extends View {
    public NERtcVideoView(Context context) { super(context); }
    public void setScalingType(IVideoRender.ScalingType type) {}
}
