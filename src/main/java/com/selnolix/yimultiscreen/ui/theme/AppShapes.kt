/*
 * Defines two fixed Material Shapes sets for Compose: defaultShapes gives small and medium parts
 * 4dp corners and large parts square corners, while largeShapes rounds all three sizes more.
 */
package com.selnolix.yimultiscreen.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

object AppShapes {
    val defaultShapes = Shapes(
        //组件的小尺寸形状，例如，Mini FAB和Snackbars的形状
        RoundedCornerShape(4.dp),
        //组件的中等尺寸形状，例如，标准FAB、菜单和Card的形状。
        RoundedCornerShape(4.dp),
        //组件的大尺寸形状，例如，庞大的FAB和抽屉导航(NavigationDrawer)的形状。
        RoundedCornerShape(0.dp)
    )

    val largeShapes = Shapes(
        small = RoundedCornerShape(18.dp),
        medium = RoundedCornerShape(14.dp),
        large = RoundedCornerShape(14.dp)
        )
}
