// wip placeholder, removed at merge: the cloud cast listener of the TV-to-phone screen (issue #15's
// remote P2P path); the real file stays excluded until that path is built.
package com.selnolix.tool.screen.control

import app.remote.DefaultControllerCallback

class ScreenControlCastListener(val activity: ScreenControlActivity) : DefaultControllerCallback()
