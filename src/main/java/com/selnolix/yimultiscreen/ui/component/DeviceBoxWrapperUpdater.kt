/*
 * Holds a modifier, a display report, a height, a blur and a tap action, and when invoked as a
 * composable draws RemoteDeviceBoxWrapper with them.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO

class DeviceBoxWrapperUpdater(modifier: Modifier, wrapper: DisplayReportVO, contentHeight: Float, blur: Float, action: DeviceActionWrapper) {
    private val m    = modifier
    private val wr    = wrapper
    private val h    = contentHeight
    private val b    = blur
    private val ac    = action

    @Composable
    operator fun invoke() {
        // Both floats become dp here, so a height of 120f is drawn as 120.dp.
        RemoteDeviceBoxWrapper(
            modifier = m,
            displayDeviceReport = wr,
            contentHeight = h.dp,
            blur = b.dp,
            tapAction = ac
        )
    }
}
