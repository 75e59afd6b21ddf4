package com.selnolix.yimultiscreen.ui.component.smart_controller

/** Returns the value unchanged. */
internal val PassThroughInt: (Int) -> Int = { it }
