/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import nertc.NERtcRooms;

/**
 * The engine. Channels are the in-process rooms of {@link NERtcRooms} (no network, no media): joining
 * one reports onJoinChannel and the members already there, a screen capture publishes this member's
 * sub-stream to the room, and subscribing to a member's sub-stream is recorded. Events reach the
 * callback on the main thread, as the SDK's do. Any app key is accepted.
 */
public class NERtcEx extends NERtc implements NERtcRooms.Member {
    private static final NERtcEx INSTANCE = new NERtcEx();
    /** Error code of a call made in the wrong state (not initialised, not in a channel). */
    private static final int ERR_INVALID_OPERATION = 30005;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile NERtcCallback callback;
    private boolean initialized;
    private String channel;
    private long uid;
    private boolean localAudio = true;
    private boolean localVideo = true;
    private NERtcVideoConfig videoConfig;
    private NERtcParameters parameters;
    private boolean loopbackRecording;

    public static NERtcEx getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void init(Context context, String appKey, NERtcCallback callback, NERtcOption option) {
        this.callback = callback;
        initialized = true;
    }

    /** Sets the callback that receives the engine's events from now on (null: none). */
    public int setAlvoLiaCallback(NERtcCallback callback) {
        this.callback = callback;
        return 0;
    }

    public synchronized int setParameters(NERtcParameters parameters) {
        this.parameters = parameters;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enable) {
        localAudio = enable;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enable) {
        localVideo = enable;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableDualStreamMode(boolean enable) {
        return 0;
    }

    public synchronized int setLocalVideoConfig(NERtcVideoConfig config) {
        videoConfig = config;
        return 0;
    }

    @Override
    public synchronized int joinChannel(String token, String channelName, long uid, NERtcJoinChannelOptions options) {
        if (!initialized || channel != null) return ERR_INVALID_OPERATION;
        channel = channelName;
        this.uid = uid;
        final long channelId = channelName.hashCode() & 0xffffffffL;
        post(cb -> cb.onJoinChannel(0, channelId, 0, uid));
        NERtcRooms.join(channelName, uid, options == null ? null : options.customInfo, this);
        return 0;
    }

    @Override
    public synchronized int leaveChannel() {
        if (channel == null) return ERR_INVALID_OPERATION;
        NERtcRooms.leave(channel, uid);
        channel = null;
        post(cb -> cb.onLeaveChannel(0));
        return 0;
    }

    @Override
    public synchronized void release() {
        if (channel != null) NERtcRooms.leave(channel, uid);
        channel = null;
        callback = null;
        initialized = false;
        loopbackRecording = false;
    }

    public synchronized int enableLoopbackRecording(boolean enable, Intent data, MediaProjection.Callback callback) {
        loopbackRecording = enable;
        return 0;
    }

    /** Publishes this member's screen as its sub-stream to the channel (0), or fails outside a channel. */
    public synchronized int startScreenCapture(NERtcScreenConfig config, Intent data, MediaProjection.Callback callback) {
        if (channel == null) return ERR_INVALID_OPERATION;
        NERtcRooms.subStream(channel, uid, true);
        return 0;
    }

    public synchronized int stopScreenCapture() {
        if (channel != null) NERtcRooms.subStream(channel, uid, false);
        return 0;
    }

    public synchronized int subscribeRemoteSubStreamVideo(long uid, boolean subscribe) {
        if (channel == null) return ERR_INVALID_OPERATION;
        NERtcRooms.subscribe(channel, this.uid, uid, subscribe);
        return 0;
    }

    public synchronized int setupRemoteSubStreamVideoCanvas(IVideoRender render, long uid) {
        return channel == null ? ERR_INVALID_OPERATION : 0;
    }

    // NERtcRooms.Member: what the other members of the channel do.

    @Override
    public void onMemberJoined(long uid, String customInfo) {
        NERtcUserJoinExtraInfo info = new NERtcUserJoinExtraInfo();
        info.customInfo = customInfo;
        post(cb -> cb.onUserJoined(uid, info));
    }

    @Override
    public void onMemberLeft(long uid) {
        post(cb -> cb.onUserLeave(uid, 0, new NERtcUserLeaveExtraInfo()));
    }

    @Override
    public void onSubStream(long uid, boolean started) {
        post(cb -> {
            if (!(cb instanceof NERtcCallbackEx)) return;
            if (started) ((NERtcCallbackEx) cb).onUserSubStreamVideoStart(uid, 3);
            else ((NERtcCallbackEx) cb).onUserSubStreamVideoStop(uid);
        });
    }

    private interface Event {
        void deliver(NERtcCallback callback);
    }

    private void post(Event event) {
        main.post(() -> {
            NERtcCallback cb = callback;
            if (cb != null) event.deliver(cb);
        });
    }
}
