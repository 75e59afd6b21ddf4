package com.selnolix.yimultiscreen.ui.component.smart_controller

/** Returns the value unchanged. */
private val passThroughInt: (Int) -> Int = { it }
