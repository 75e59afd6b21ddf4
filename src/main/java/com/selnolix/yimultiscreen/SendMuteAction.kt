/*
 * Invoking this sends a mouse wheel event through DataSender with first argument 10 and delta 1
 * when positive, otherwise -1.
 */
package com.selnolix.yimultiscreen

import app.remote2.DataSender

class SendMuteAction(

    private val viewModel: SmartControlViewModel,

    private val positive: Boolean

) : () -> Unit {

    override fun invoke() {

        val sender = DataSender.getInstance()

        sender.sendMouseWheel(10, (if (positive) 1 else -1).toShort())

    }

}
