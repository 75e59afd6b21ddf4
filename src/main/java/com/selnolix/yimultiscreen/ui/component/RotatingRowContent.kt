/*
 * Fills the available space with a row that shows a search icon spinning without end beside a
 * "searching" label in the brand colour. Two weighted spacers centre the pair horizontally. An
 * infinite transition drives the angle with the keyframe spec from RotateKeyframesConfig.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

@Composable
internal fun RotatingRowContent() {
    Row(
        modifier = Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val infiniteTransition = rememberInfiniteTransition(label = "")
        // Each cycle runs from 0 to 180 degrees in 500 ms. With no keyframe entries the value
        // moves linearly, so at 250 ms the angle is 90. infiniteRepeatable restarts by default, so
        // the angle jumps from 180 back to 0 at the start of each cycle.
        val rotationAngle by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 180f,
            animationSpec = infiniteRepeatable(
                animation = keyframes(RotateKeyframesConfig)
            ),
            label = ""
        )

        // This spacer and the one after the text have equal weights, so they split the leftover
        // width evenly and centre the icon and text. spacedBy(4.dp) also puts 4 dp between every
        // pair of neighbours, spacers included.
        Spacer(modifier = Modifier.weight(1f))

        // rotate is applied after size, so the 24 dp image turns about its own centre.
        Image(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "",
            modifier = Modifier
                .size(24.dp)
                .rotate(rotationAngle)
        )
        Text(
            text = stringResource(id = R.string.searching),
            color = KKColor.getBrandColor1(),
            fontSize = ThemeSizes.textSize(16),
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}
