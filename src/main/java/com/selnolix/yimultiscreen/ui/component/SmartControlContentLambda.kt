/*
 * Holds a SmartControlViewModel so its Content composable can render CastContentWidget for that
 * model, as a reusable object instead of a lambda.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.Composable
import com.selnolix.yimultiscreen.SmartControlViewModel

class SmartControlContentLambda(@Suppress("ktlint:standard:property-naming") private val model: SmartControlViewModel){

    @Composable
    fun Content() {
        CastContentWidget(model)
    }
}
