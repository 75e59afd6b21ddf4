/*
 * Empty action object, usable wherever a () -> Unit callback is required.
 */
package com.selnolix.yimultiscreen.ui.component.cast

object NoOpAction4 : () -> Unit {
    override fun invoke() {
    }
}
