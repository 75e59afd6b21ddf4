// wip placeholder, removed at merge
package com.selnolix.tool.file

class SelectDocActivity : android.app.Activity()
