/*
 * Lays out the no-Wi-Fi page inside a ConstraintLayoutScope provided by the caller. The page is an
 * illustration, a message under it, a rounded settings pill under the message, and an animated
 * block under the pill. Each element is anchored to the one before it, so moving the icon moves
 * the whole chain. The last block's visibility follows the network State, which triggers
 * recomposition when it changes, together with a direct availability check.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.selnolix.networklibrary.api.NetworkState
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import app.online.NetworkUtil

/**
 * Draws the no-Wi-Fi page inside an existing ConstraintLayoutScope.
 */
class NoWifiContentLambda(
    private val scope: ConstraintLayoutScope,
    private val networkState: State<NetworkState>,
) {
    /**
     * with(scope) makes createRefs and constrainAs resolve against the caller's layout, so this
     * must be called from inside that ConstraintLayout's content.
     */
    @Composable
    fun Content() = with(scope) {
        val context = LocalContext.current
        // Four references, one for each constrained child in order: icon, message text, settings
        // pill, animated block.
        val (noWifiIcon, one, two, three) = createRefs()
        Image(
            modifier = Modifier
                .size(157.dp)
                .constrainAs(noWifiIcon) {
                    // Pinned 74 dp below the parent's top and centered horizontally by linking
                    // both start and end.
                    top.linkTo(parent.top, 74.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            painter = painterResource(id = R.drawable.png_gesture_setting_nowifi),
            contentDescription = ""
        )
        Text(
            text = stringResource(id = R.string.no_wifi),
            modifier = Modifier
                .constrainAs(one) {
                    // Linking to both of the icon's edges centers the text under the 157 dp icon,
                    // 20 dp below it.
                    start.linkTo(noWifiIcon.start)
                    end.linkTo(noWifiIcon.end)
                    top.linkTo(noWifiIcon.bottom, 20.dp)
                }
                .height(21.dp),
            color = KKColor.getBrandColor1(),
            fontSize = ThemeSizes.textSize(16),
            fontWeight = FontWeight.Medium,
        )
        // The clip comes before the background so the gray fill takes the rounded shape.
        // RoundedCornerShape(50) is a percentage, which gives an 11 dp corner radius on the 22 dp
        // height and makes fully round ends. Taps are handled by NoWifiTapGesture with the current
        // context.
        Box(
            modifier = Modifier
                .size(width = 112.dp, height = 22.dp)
                .clip(RoundedCornerShape(50))
                .background(Color(0xFFDBDDE0))
                .constrainAs(two, TipsConstraints(one))
                .pointerInput(Unit) { NoWifiTapGesture(context) },
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(id = R.string.set_net),
                color = KKColor.getTextColor1(),
                fontSize = ThemeSizes.textSize(14),
                fontWeight = FontWeight.Normal,
                lineHeight = ThemeSizes.textSize(20)
            )
        }
        // Shown when the network State is Idle or NetworkUtil reports an available network; either
        // condition alone is enough. It fades in and grows vertically on entry, and fades out and
        // shrinks on exit.
        AnimatedVisibility(
            modifier = Modifier
                .constrainAs(three, ButtonConstraints(two)),
            visible = networkState.value == NetworkState.Idle || NetworkUtil.isNetworkAvailable(context),
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
            content = AnimatedSpacerLambda
        )
    }
}
