/*
 * Default change-mode tap for NavigationActions; calling it does nothing.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

internal object NoOpChangeModeTap : () -> Unit {
    override fun invoke() {
    }
}
