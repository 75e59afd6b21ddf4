/*
 * Draws one remote display device as a single row: a corner superscript image, a phone icon, the
 * device name in the brand color, and a pill-shaped Disconnect button at the far right. All text
 * comes from the report given at construction. Tapping the button is the only interaction, and it
 * goes to the action's onDisconnectTap. Negative offsets shift items left so they overlap their
 * neighbours.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes.textSize
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO

class RemoteDeviceBoxContent(
    private val wrapper: DisplayReportVO,
    private val action: DeviceActionWrapper
) {

    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Aligned to the top, which overrides the row's vertical centering, so it sits in the
            // corner above the icon.
            Image(
                painter = painterResource(R.mipmap.superscript),
                contentDescription = "superscript",
                modifier = Modifier.align(Alignment.Top)
            )
            // Shifted 13dp left to tuck under the superscript image; an offset moves only the
            // drawing, not the space the icon takes in the row.
            Icon(
                painter = painterResource(R.mipmap.pair_phone),
                tint = KKColor.getBrandColor1(),
                modifier = Modifier
                    .size(19.dp)
                    .offset(x = (-13).dp),
                contentDescription = ""
            )
            // Kept to one line and capped at 198dp wide, so a long name ends in an ellipsis
            // instead of pushing the button off screen.
            Text(
                text = wrapper.displayDevice.displayDeviceName,
                color = KKColor.getBrandColor1(),
                fontSize = textSize(16),
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .then(Modifier.widthIn(max = 198.dp))
                    .offset(x = (-4).dp)
            )
            // Takes all the leftover width, which pushes the button to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            // Disconnect button
            Box(
                modifier = Modifier
                    .size(82.dp, 31.dp)
                    .background(
                        color = KKColor.getBrandColor1(),
                        shape = RoundedCornerShape(50)
                    )
                    .pointerInput(Unit) {
                        // The pointerInput is keyed on Unit, so this detector is set up once and
                        // not restarted on recomposition.
                        detectTapGestures(
                            onTap = { action.onDisconnectTap() }
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.disconnect),
                    color = Color.White,
                    fontSize = textSize(13)
                )
            }
            // Keeps the button 17dp in from the end.
            Spacer(modifier = Modifier.size(17.dp))
        }
    }
}
