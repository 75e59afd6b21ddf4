/*
 * Closed set of two navigation targets, main and controller, so a when over them can be
 * exhaustive.
 */
package com.selnolix.yimultiscreen

sealed interface NavTarget {
    object NavTargetMain : NavTarget
    object NavTargetController : NavTarget
}
