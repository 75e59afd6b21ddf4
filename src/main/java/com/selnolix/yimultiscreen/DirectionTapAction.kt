/*
 * Tap handler for the direction pad. Each call launches a coroutine in the view model scope, maps
 * the direction to a remote key and sends it through SearchClient, with failures going to the view
 * model's exception context.
 */
package com.selnolix.yimultiscreen

import androidx.lifecycle.viewModelScope
import com.selnolix.networklibrary.api.RemoteKey
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.yimultiscreen.ui.component.smart_controller.PadDirection
import kotlinx.coroutines.launch

class DirectionTapAction(

    private val viewModel: SmartControlViewModel,

    private val key: PadDirection

) : () -> Unit {

    override fun invoke() {

        viewModel.viewModelScope.launch(viewModel.exceptionContext) {

            // As an expression without else, this when must cover every PadDirection value.
            val key = when (key) {

                PadDirection.Up -> RemoteKey.KeyCode103

                PadDirection.Down -> RemoteKey.KeyCode108

                PadDirection.Left -> RemoteKey.KeyCode105

                PadDirection.Right -> RemoteKey.KeyCode106

                PadDirection.Center -> RemoteKey.KeyCode28

            }

            SearchClient.sendCommand(key)

        }

    }

}
