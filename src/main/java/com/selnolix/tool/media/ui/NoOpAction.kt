/*
 * Provides a shared () -> Unit that does nothing when invoked.
 */
package com.selnolix.tool.media.ui

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
