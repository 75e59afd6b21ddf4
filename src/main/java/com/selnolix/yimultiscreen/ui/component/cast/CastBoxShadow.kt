/*
 * Supplies the shared card shadow: invoking the object with a Modifier returns that modifier
 * extended by a ShadowModifier built from fixed dp sizes and a theme colour.
 */
package com.selnolix.yimultiscreen.ui.component.cast

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.ui.component.ShadowModifier
import com.selnolix.yimultiscreen.ui.theme.KKColor

/**
 * 卡片阴影修饰：在传入的 [Modifier] 后追加 [ShadowModifier]。
 */
object CastBoxShadow {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Using then keeps the caller's modifiers first in the chain, with the shadow added after
        // them.
        return modifier.then(
            ShadowModifier(
                0.dp,
                2.dp,
                14.dp,
                KKColor.getBgColor3(),
            )
        )
    }
}
