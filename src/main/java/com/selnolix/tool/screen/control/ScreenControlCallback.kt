/*
 * Receives integer player and stream events, such as those ScreenControlPlayerListener forwards.
 */
package com.selnolix.tool.screen.control

interface ScreenControlCallback {
    fun onEvent(state: Int)
}
