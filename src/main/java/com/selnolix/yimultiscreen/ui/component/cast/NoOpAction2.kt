/*
 * Singleton zero-argument function object whose invoke has an empty body.
 */
package com.selnolix.yimultiscreen.ui.component.cast

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
