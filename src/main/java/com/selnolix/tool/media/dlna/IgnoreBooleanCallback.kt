/*
 * A shared Boolean callback that ignores its argument, for callers needing no result.
 */
package com.selnolix.tool.media.dlna

object IgnoreBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
