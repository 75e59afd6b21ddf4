/*
 * Empty action callback, used as FileAdapter's default onAction until a screen assigns one.
 */
package com.selnolix.tool.app

object NoOpActionCallback : () -> Unit {
    override fun invoke() {
    }
}
