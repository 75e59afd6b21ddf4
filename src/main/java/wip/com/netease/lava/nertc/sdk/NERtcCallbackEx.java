// wip placeholder, removed at merge: the RTC SDK's callback interface (NERTC is not served; the cloud
// helper writes its stand-in), only the methods this branch's screens override.
package com.netease.lava.nertc.sdk;

import com.netease.lava.nertc.sdk.audio.NERtcAudioStreamType;
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;

public interface NERtcCallbackEx {
    default void onApiCallExecuted(String a0, int a1, String a2) {}
    default void onAudioDeviceChanged(int a0) {}
    default void onAudioDeviceStateChange(int a0, int a1) {}
    default void onAudioEffectFinished(int a0) {}
    default void onAudioEffectTimestampUpdate(long a0, long a1) {}
    default void onAudioMixingStateChanged(int a0) {}
    default void onAudioMixingTimestampUpdate(long a0) {}
    default void onAudioRecording(int a0, String a1) {}
    default void onCameraExposureChanged(android.graphics.Rect a0) {}
    default void onCameraFocusChanged(android.graphics.Rect a0) {}
    default void onClientRoleChange(int a0, int a1) {}
    default void onConnectionStateChanged(int a0, int a1) {}
    default void onConnectionTypeChanged(int a0) {}
    default void onDisconnect(int a0) {}
    default void onError(int a0) {}
    default void onFirstAudioDataReceived(long a0) {}
    default void onFirstAudioFrameDecoded(long a0) {}
    default void onFirstVideoDataReceived(NERtcVideoStreamType a0, long a1) {}
    default void onFirstVideoDataReceived(long a0) {}
    default void onFirstVideoFrameDecoded(NERtcVideoStreamType a0, long a1, int a2, int a3) {}
    default void onFirstVideoFrameDecoded(long a0, int a1, int a2) {}
    default void onFirstVideoFrameRender(long a0, NERtcVideoStreamType a1, int a2, int a3, long a4) {}
    default void onJoinChannel(int a0, long a1, long a2, long a3) {}
    default void onLabFeatureCallback(String a0, Object a1) {}
    default void onLastmileProbeResult(LastmileProbeResult a0) {}
    default void onLastmileQuality(int a0) {}
    default void onLeaveChannel(int a0) {}
    default void onLiveStreamState(String a0, String a1, int a2) {}
    default void onLocalAudioFirstPacketSent(NERtcAudioStreamType a0) {}
    default void onLocalAudioVolumeIndication(int a0) {}
    default void onLocalAudioVolumeIndication(int a0, boolean a1) {}
    default void onLocalPublishFallbackToAudioOnly(boolean a0, NERtcVideoStreamType a1) {}
    default void onLocalVideoRenderSizeChanged(NERtcVideoStreamType a0, int a1, int a2) {}
    default void onLocalVideoWatermarkState(NERtcVideoStreamType a0, int a1) {}
    default void onMediaRelayReceiveEvent(int a0, int a1, String a2) {}
    default void onMediaRelayStatesChange(int a0, String a1) {}
    default void onMediaRightChange(boolean a0, boolean a1) {}
    default void onPermissionKeyWillExpire() {}
    default void onReJoinChannel(int a0, long a1) {}
    default void onReconnectingStart() {}
    default void onRecvSEIMsg(long a0, String a1) {}
    default void onRemoteAudioVolumeIndication(Array<NERtcAudioVolumeInfo> a0, int a1) {}
    default void onRemoteAudioVolumeIndication(NERtcAudioVolumeInfo[] a0, int a1) {}
    default void onRemoteSubscribeFallbackToAudioOnly(long a0, boolean a1, NERtcVideoStreamType a2) {}
    default void onRemoteVideoSizeChanged(long a0, NERtcVideoStreamType a1, int a2, int a3) {}
    default void onUpdatePermissionKey(String a0, int a1, int a2) {}
    default void onUserAudioMute(long a0, boolean a1) {}
    default void onUserAudioStart(long a0) {}
    default void onUserAudioStop(long a0) {}
    default void onUserDataBufferedAmountChanged(long a0, long a1) {}
    default void onUserDataReceiveMessage(long a0, java.nio.ByteBuffer a1, long a2) {}
    default void onUserDataStart(long a0) {}
    default void onUserDataStateChanged(long a0) {}
    default void onUserDataStop(long a0) {}
    default void onUserJoined(long a0) {}
    default void onUserJoined(long a0, NERtcUserJoinExtraInfo a1) {}
    default void onUserLeave(long a0, int a1) {}
    default void onUserLeave(long a0, int a1, NERtcUserLeaveExtraInfo a2) {}
    default void onUserSubStreamAudioMute(long a0, boolean a1) {}
    default void onUserSubStreamAudioStart(long a0) {}
    default void onUserSubStreamAudioStop(long a0) {}
    default void onUserSubStreamVideoStart(long a0, int a1) {}
    default void onUserSubStreamVideoStop(long a0) {}
    default void onUserVideoMute(NERtcVideoStreamType a0, long a1, boolean a2) {}
    default void onUserVideoMute(long a0, boolean a1) {}
    default void onUserVideoProfileUpdate(long a0, int a1) {}
    default void onUserVideoStart(long a0, int a1) {}
    default void onUserVideoStop(long a0) {}
    default void onVideoDeviceStageChange(int a0) {}
    default void onVirtualBackgroundSourceEnabled(boolean a0, int a1) {}
    default void onWarning(int a0) {}
}
