/*
 * Wraps a ConstraintLayout Measurer as a semantics lambda object; invoking it registers that
 * measurer as the receiver's design info provider.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider

class DesignInfoSemanticsLambda(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.setDesignInfoProvider(measurer)
    }
}
