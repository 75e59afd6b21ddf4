// wip placeholder, removed at merge
package com.selnolix.tool.screen.share

class ScreenShareActivity : android.app.Activity()
