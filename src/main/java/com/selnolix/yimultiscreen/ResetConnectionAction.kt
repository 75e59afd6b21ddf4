/*
 * Invoking this sends a single mouse press through the shared DataSender instance.
 */
package com.selnolix.yimultiscreen

import app.remote2.DataSender

class ResetConnectionAction(

    private val viewModel: SmartControlViewModel

) : () -> Unit {

    override fun invoke() {

        val sender = DataSender.getInstance()

        sender.sendMousePress()

    }

}
