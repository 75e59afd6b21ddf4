/*
 * Pairs a long with either a sink and a LiteSDKAudioVolumeInfo array or a callback and a String.
 * It keeps the target as Object and the data as Serializable, and each constructor fixes the kind
 * that decides the casts in run().
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.yunxin.lite.model.LiteSDKAudioVolumeInfo;

import java.io.Serializable;

public final class SinkVolumeInfoTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final long timestamp;

    /**
     * The array fits the Serializable field because every Java array is Serializable. Kind 1 makes
     * run() cast it back to LiteSDKAudioVolumeInfo[].
     */
    public SinkVolumeInfoTask(final AlvoLiaSinkWrapper sink, final LiteSDKAudioVolumeInfo[] volumeInfo, final long someLong) {
        this.kind = 1;
        this.target = sink;
        this.payload = volumeInfo;
        this.timestamp = someLong;
    }

    /**
     * The callback form sets kind 0, so run() casts target to NERtcCallbackEx and payload to
     * String.
     */
    public SinkVolumeInfoTask(final NERtcCallbackEx callback, final long someLong, final String roomPayload) {
        this.kind = 0;
        this.target = callback;
        this.timestamp = someLong;
        this.payload = roomPayload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackMessage(NERtcCallbackEx.class.cast(target), timestamp, String.class.cast(payload));
                break;
            default:
                AlvoLiaSinkWrapper.dispatchAudioVolumeInfo(AlvoLiaSinkWrapper.class.cast(target), (LiteSDKAudioVolumeInfo[]) payload, timestamp);
                break;
        }
    }
}
