// wip placeholder, removed at merge
package com.selnolix.tool.image.capture

class ScreenShotActivity : android.app.Activity()
