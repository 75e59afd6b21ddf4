/*
 * Boolean callback that ignores its argument, for callers needing nothing.
 */
package com.selnolix.tool.media.dlna

internal object NoOpBooleanConsumer :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {

    }
}
