// wip placeholder, removed at merge
package com.selnolix.yimultiscreen.person.about

import android.content.Context
import com.selnolix.tool.app.BaseInstallDialog

class AboutDialog(context: Context) : BaseInstallDialog(context)
