/*
 * Adapts a ConstraintLayout Measurer into a semantics block that sets the Measurer as the
 * receiver's designInfoProvider.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class SetDesignInfoSemantics(private val measurer: Measurer) :
        Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semanticsReceiver: SemanticsPropertyReceiver) {
        semanticsReceiver.designInfoProvider = measurer
    }
}
