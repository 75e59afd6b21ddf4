// wip placeholder, removed at merge
package com.selnolix.tool.screen.control

class ScreenControlActivity : android.app.Activity()
