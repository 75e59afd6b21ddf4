/*
 * Two-value enum that tells the main entry apart from the controller entry.
 */
package com.selnolix.yimultiscreen

enum class EntryMode {
    MainEntry,
    Controller
}
