/*
 * Default close tap for NavigationActions; calling it does nothing.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

internal object NoOpCloseTap : () -> Unit {
    override fun invoke() {
    }
}
