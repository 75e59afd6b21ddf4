/*
 * Stateless singleton function that does nothing when invoked; usable as a callback.
 */
package com.selnolix.yimultiscreen.ui.component.cast

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
