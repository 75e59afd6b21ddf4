package com.selnolix.yimultiscreen.ui.component.smart_controller

/** Returns the offset unchanged. */
internal val IdentityIntOffset: (Int) -> Int = { it }
