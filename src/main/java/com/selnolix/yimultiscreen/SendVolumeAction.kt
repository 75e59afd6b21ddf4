/*
 * Invoking this sends a mouse wheel event through DataSender with first argument 9 and delta 1
 * when positive, otherwise -1.
 */
package com.selnolix.yimultiscreen

import app.remote2.DataSender

class SendVolumeAction(

    private val viewModel: SmartControlViewModel,

    private val positive: Boolean

) : () -> Unit {

    override fun invoke() {

        val sender = DataSender.getInstance()

        sender.sendMouseWheel(9, (if (positive) 1 else -1).toShort())

    }

}
