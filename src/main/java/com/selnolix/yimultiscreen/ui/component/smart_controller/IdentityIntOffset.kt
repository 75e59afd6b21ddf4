package com.selnolix.yimultiscreen.ui.component.smart_controller

/** Returns the offset unchanged. */
private val identityIntOffset: (Int) -> Int = { it }
