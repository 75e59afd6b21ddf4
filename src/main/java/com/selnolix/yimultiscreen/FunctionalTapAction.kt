/*
 * Tap handler for the controller's function keys, run as a coroutine in the view model scope. More
 * sends a raw six-byte packet whose value comes from BusinessManager. Each other supported key
 * maps to a remote key command. An unsupported key throws inside the coroutine, so nothing is
 * sent.
 */
package com.selnolix.yimultiscreen

import androidx.lifecycle.viewModelScope
import business.BusinessManager
import com.selnolix.networklibrary.api.RemoteKey
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.ui.component.smart_controller.RemoteKey as PadKey
import kotlinx.coroutines.launch
import packet.ByteUtil
import packet.Packet

class FunctionalTapAction(

    private val viewModel: SmartControlViewModel,

    private val key: PadKey

) : () -> Unit {

    override fun invoke() {

        viewModel.viewModelScope.launch(viewModel.exceptionContext) {

            when (key) {

                PadKey.More -> {

                    val key = BusinessManager.getInstance().functionalKey

                    val packet = Packet()

                    // The value is narrowed to a short so it fits the two bytes written at offset
                    // 4.
                    packet.value = key.toShort()

                    val header = packet.header

                    // 6-byte frame: header first, the value as a short at offset 4
                    val bytes = ByteArray(6)

                    header.writeTo(bytes)

                    ByteUtil.putShort(bytes, 4, packet.value)

                    SearchClient.sendPacket(bytes)

                }

                else -> {

                    // Any key not listed reaches the else and throws IllegalArgumentException,
                    // which the view model's exception context receives.
                    val key = when (key) {

                        PadKey.Menu -> RemoteKey.KeyCode139

                        PadKey.Home -> RemoteKey.KeyCode102

                        PadKey.Back -> RemoteKey.KeyCode158

                        PadKey.MinusVolume -> RemoteKey.KeyCode114

                        PadKey.PlusVolume -> RemoteKey.KeyCode115

                        PadKey.Source -> RemoteKey.KeyCode471

                        else -> throw IllegalArgumentException()

                    }

                    SearchClient.sendCommand(key)

                }

            }

        }

    }

}
