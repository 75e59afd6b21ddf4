// wip placeholder, removed at merge: ScreenShareManager.startRemoteP2pCapture, whose body stands in
// app.screenshare.RemoteP2pShareCallback.onPermissionGranted (issue #15 joins it).
package com.selnolix.tool.screen.share

import android.content.Context
import android.content.Intent

fun ScreenShareManager.startRemoteP2pCapture(context: Context, isGranted: Boolean, mediaProjection: Intent?) {}
