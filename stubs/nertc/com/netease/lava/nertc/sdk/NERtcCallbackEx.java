/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk;

import android.graphics.Rect;
import com.netease.lava.nertc.sdk.audio.NERtcAudioStreamType;
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import java.nio.ByteBuffer;

public interface NERtcCallbackEx extends NERtcCallback {
    default void onApiCallExecuted(String api, int result, String message) {
    }

    default void onAudioDeviceChanged(int selectedDevice) {
    }

    default void onAudioDeviceStateChange(int deviceType, int deviceState) {
    }

    default void onAudioEffectFinished(int effectId) {
    }

    default void onAudioEffectTimestampUpdate(long effectId, long timestampMS) {
    }

    default void onAudioMixingStateChanged(int reason) {
    }

    default void onAudioMixingTimestampUpdate(long timestampMS) {
    }

    default void onAudioRecording(int resultCode, String url) {
    }

    default void onCameraExposureChanged(Rect rect) {
    }

    default void onCameraFocusChanged(Rect rect) {
    }

    default void onConnectionStateChanged(int state, int reason) {
    }

    default void onConnectionTypeChanged(int newConnectionType) {
    }

    default void onError(int code) {
    }

    default void onFirstAudioDataReceived(long uid) {
    }

    default void onFirstAudioFrameDecoded(long uid) {
    }

    default void onFirstVideoDataReceived(long uid) {
    }

    default void onFirstVideoDataReceived(NERtcVideoStreamType type, long uid) {
    }

    default void onFirstVideoFrameDecoded(long uid, int width, int height) {
    }

    default void onFirstVideoFrameDecoded(NERtcVideoStreamType type, long uid, int width, int height) {
    }

    default void onFirstVideoFrameRender(long uid, NERtcVideoStreamType streamType, int width, int height, long elapsed) {
    }

    default void onLabFeatureCallback(String key, Object object_) {
    }

    default void onLastmileProbeResult(LastmileProbeResult result) {
    }

    default void onLastmileQuality(int quality) {
    }

    default void onLiveStreamState(String taskId, String url, int state) {
    }

    default void onLocalAudioFirstPacketSent(NERtcAudioStreamType audioStreamType) {
    }

    default void onLocalAudioVolumeIndication(int volume) {
    }

    default void onLocalAudioVolumeIndication(int volume, boolean enableVad) {
    }

    default void onLocalPublishFallbackToAudioOnly(boolean enabled, NERtcVideoStreamType type) {
    }

    default void onLocalVideoRenderSizeChanged(NERtcVideoStreamType type, int width, int height) {
    }

    default void onLocalVideoWatermarkState(NERtcVideoStreamType type, int state) {
    }

    default void onMediaRelayReceiveEvent(int result, int code, String channelName) {
    }

    default void onMediaRelayStatesChange(int state, String channelName) {
    }

    default void onMediaRightChange(boolean isAudioBanned, boolean isVideoBanned) {
    }

    default void onPermissionKeyWillExpire() {
    }

    default void onReconnectingStart() {
    }

    default void onRecvSEIMsg(long uid, String seiMsg) {
    }

    default void onRemoteAudioVolumeIndication(NERtcAudioVolumeInfo[] speakerArray, int totalVolume) {
    }

    default void onRemoteSubscribeFallbackToAudioOnly(long uid, boolean enabled, NERtcVideoStreamType type) {
    }

    default void onRemoteVideoSizeChanged(long uid, NERtcVideoStreamType type, int width, int height) {
    }

    default void onUpdatePermissionKey(String key, int result, int time) {
    }

    default void onUserAudioMute(long uid, boolean mute) {
    }

    default void onUserDataBufferedAmountChanged(long uid, long currentAmount) {
    }

    default void onUserDataReceiveMessage(long uid, ByteBuffer data, long length) {
    }

    default void onUserDataStart(long uid) {
    }

    default void onUserDataStateChanged(long uid) {
    }

    default void onUserDataStop(long uid) {
    }

    default void onUserSubStreamAudioMute(long uid, boolean mute) {
    }

    default void onUserSubStreamAudioStart(long uid) {
    }

    default void onUserSubStreamAudioStop(long uid) {
    }

    default void onUserSubStreamVideoStart(long uid, int maxProfile) {
    }

    default void onUserSubStreamVideoStop(long uid) {
    }

    default void onUserVideoMute(long uid, boolean mute) {
    }

    default void onUserVideoMute(NERtcVideoStreamType type, long uid, boolean mute) {
    }

    default void onUserVideoProfileUpdate(long uid, int maxProfile) {
    }

    default void onVideoDeviceStageChange(int state) {
    }

    default void onVirtualBackgroundSourceEnabled(boolean enabled, int reason) {
    }

    default void onWarning(int code) {
    }
}
