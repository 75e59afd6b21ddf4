/*
 * Default change-side tap for NavigationActions; calling it does nothing.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

internal object NoOpChangeSideTap : () -> Unit {
    override fun invoke() {
    }
}
