/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk;

/** The engine's events; every method has an empty default, the app overrides what it needs. */
public interface NERtcCallback {
    default void onClientRoleChange(int oldRole, int newRole) {
    }

    default void onDisconnect(int reason) {
    }

    default void onJoinChannel(int result, long channelId, long elapsed, long uid) {
    }

    default void onLeaveChannel(int result) {
    }

    default void onReJoinChannel(int result, long channelId) {
    }

    default void onUserAudioStart(long uid) {
    }

    default void onUserAudioStop(long uid) {
    }

    default void onUserJoined(long uid) {
    }

    default void onUserJoined(long uid, NERtcUserJoinExtraInfo extraInfo) {
    }

    default void onUserLeave(long uid, int reason) {
    }

    default void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo extraInfo) {
    }

    default void onUserVideoStart(long uid, int maxProfile) {
    }

    default void onUserVideoStop(long uid) {
    }
}
