/*
 * Empty position callback, used as FileAdapter's default onItemClick until a screen assigns one.
 */
package com.selnolix.tool.app

object NoOpPositionCallback : (Int) -> Unit {
    override fun invoke(position: Int) {
    }
}
