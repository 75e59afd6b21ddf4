// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package com.netease.lava.nertc.sdk;

import android.content.Intent;
import android.media.projection.MediaProjection;
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public class NERtcEx extends NERtc {
    private static final NERtcEx INSTANCE = new NERtcEx();
    public static NERtcEx getInstance() { return INSTANCE; }
    public int subscribeRemoteSubStreamVideo(long uid, boolean subscribe) { return 0; }
    public int setupRemoteSubStreamVideoCanvas(NERtcVideoView view, long uid) { return 0; }
    public int enableLoopbackRecording(boolean enable, Intent data, MediaProjection.Callback callback) { return 0; }
    public int startScreenCapture(NERtcScreenConfig config, Intent data, MediaProjection.Callback callback) { return 0; }
    public void stopScreenCapture() {}
}
