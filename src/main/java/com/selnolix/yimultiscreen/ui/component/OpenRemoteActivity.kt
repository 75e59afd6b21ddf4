/*
 * Works as a plain click callback that starts RemoteActivity from the given context, with no
 * checks.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import com.selnolix.yimultiscreen.remote.RemoteActivity

class OpenRemoteActivity(private val context: Context) : (() -> Unit){
    override fun invoke() {
        val intent = Intent(context, RemoteActivity::class.java)
        context.startActivity(intent)
    }
}
