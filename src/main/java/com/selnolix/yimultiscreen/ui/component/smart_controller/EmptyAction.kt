package com.selnolix.yimultiscreen.ui.component.smart_controller

/** No-op action. */
private val EmptyAction = { }
