/*
 * Semantics block, for use with Modifier.semantics, that hands the given Measurer to
 * setDesignInfoProvider each time semantics are built.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider

/**
 * 为 ConstraintLayout 的 Measurer 设置设计信息语义
 */
class DesignInfoSemantics(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.setDesignInfoProvider(measurer)
    }
}
