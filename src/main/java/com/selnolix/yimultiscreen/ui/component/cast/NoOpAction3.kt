/*
 * Does nothing when called; one shared object instance serves all callers.
 */
package com.selnolix.yimultiscreen.ui.component.cast

object NoOpAction3 : () -> Unit {
    override fun invoke() {
    }
}
