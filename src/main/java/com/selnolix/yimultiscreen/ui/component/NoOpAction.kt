/*
 * A single shared callback whose invoke does nothing at all.
 */
package com.selnolix.yimultiscreen.ui.component

object NoOpAction : () -> Unit { override  fun invoke() {} }
