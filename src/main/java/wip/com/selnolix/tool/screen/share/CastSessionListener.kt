// wip placeholder, removed at merge: the cloud cast-session listener of the phone-to-TV mirror
// (issue #15's remote paths); the real file stays excluded until those paths are built.
package com.selnolix.tool.screen.share

import android.content.Context
import app.remote.DefaultControllerCallback

class CastSessionListener(val context: Context, val manager: ScreenShareManager) : DefaultControllerCallback()
