/*
 * Declares three plain input state constants with no attached properties or behavior.
 */
package com.selnolix.yimultiscreen.remote

enum class InputState {
    ENTERED,
    INPUTTING,
    PENDING
}
