/*
 * Builds a code-entry screen and a title bar with Compose. CodeCast reads a code and a validity
 * flag from VerificationCodeTextField. It enables the connect button only when the code is valid
 * and the view model's loadingState is true. A tap creates the shared RemoteServerManager if
 * needed and passes it the device's IP address, gateway and mask. It then submits a SinkTask
 * carrying the code to the manager's executor and posts false to loadingState, which greys the
 * button and shows a spinning icon until loadingState becomes true again. TitleBar draws a back
 * icon over a centered title.
 */
package com.selnolix.yimultiscreen.remote

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.component.alphaClick
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import app.remote.RemoteServerManager
import app.remote.SinkTask
import app.ui.NetworkProvider

@Composable
fun CodeCast(model: SmartControlViewModel = viewModel()) {
    // Holds the last non-empty code as an Int and reads 0 until the field reports text; this value
    // is what the button sends to SinkTask.
    val displayCode = remember {
        mutableStateOf(0)
    }
    // Validity flag from the field; together with connectFinish it gates both the click and the
    // button colour.
    var inputSuccessState by remember {
        mutableStateOf(false)
    }
    // Reads true until the LiveData first has a value, so the button starts in its idle,
    // connectable state rather than showing the spinner.
    val connectFinish = model.loadingState.observeAsState(true)
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Fades the button to 0.7 alpha while it is held, animating back to 1 on release; indication
    // is null, so this fade is the only press feedback.
    val alpha by animateFloatAsState(targetValue = if (pressed) 0.7f else 1f, label = "")

    Column(modifier = Modifier.padding(horizontal = 29.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.height(65.dp))
        Text(text = stringResource(id = R.string.common_CodeCast), color = KKColor.getBrandColor1(), fontSize = ThemeSizes.textSize(21), fontWeight = FontWeight(LocalContext.current.resources.getInteger(R.integer.SemiBold)))
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = stringResource(id = R.string.common_CodeCastTip), color = KKColor.getBrandColor1(), fontSize = ThemeSizes.textSize(13), fontWeight = FontWeight(LocalContext.current.resources.getInteger(R.integer.Regular)))
        Spacer(modifier = Modifier.height(67.dp))
        VerificationCodeTextField(modifier = Modifier.fillMaxWidth(), onVerify = { text, flag ->
            if (text.isNotEmpty()) {
                // Empty text keeps the previous code but still updates the flag, so clearing the
                // field disables the button only through the flag.
                displayCode.value = text.toInt()
            }
            inputSuccessState = flag
        })
        Spacer(modifier = Modifier.height(25.dp))
        // BrandColor3 marks the disabled look; the same two conditions set enabled, so colour and
        // clickability always agree.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(21.dp))
                .alpha(alpha)
                .background(if (!inputSuccessState || !connectFinish.value) RefColors.getColorRes(R.color.BrandColor3) else KKColor.getBrandColor1())
                .fillMaxWidth()
                .height(42.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = inputSuccessState && connectFinish.value,
                    onClick = {
                        // lazily create the shared manager (double-checked locking)
                        if (RemoteServerManager.instance == null) {
                            // The second null check inside the lock stops two threads that both
                            // passed the first check from each creating a manager.
                            synchronized(RemoteServerManager::class.java) {
                                if (RemoteServerManager.instance == null) {
                                    // The manager is kept in the static instance field, so later
                                    // taps and other screens reuse this one object.
                                    RemoteServerManager.instance = RemoteServerManager()
                                }
                            }
                        }
                        val manager = RemoteServerManager.instance!!
                        val code = displayCode.value
                        manager.controllerManager.updateNetwork(NetworkProvider.getLocalIpAddress(), NetworkProvider.getGateway(), NetworkProvider.getMask())
                        manager.executor.submit(SinkTask(manager, code, 0))
                        model.loadingState.postValue(false)
                    }),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center
        ) {
            // Each cycle turns from 0 to 180 degrees over the 500 ms set by
            // KeyframeDurationConfig, then restarts from 0.
            val infiniteTransition = rememberInfiniteTransition(label = "")
            //旋转角度
            val rotate = infiniteTransition.animateFloat(
                initialValue = 0f, targetValue = 180f, animationSpec =
                infiniteRepeatable(animation = keyframes(KeyframeDurationConfig))
                , label = ""
            )
            // The spinner appears only after a tap has posted false, and leaves once loadingState
            // is true again.
            AnimatedVisibility(visible = !connectFinish.value) {
                Image(painter = painterResource(id = R.drawable.common_upgrading), contentDescription = "", modifier = Modifier
                    .size(17.dp)
                    .rotate(rotate.value))
            }
            // This gap stays in the layout when the icon is hidden, so the label sits 4 dp off
            // centre.
            Spacer(modifier = Modifier.size(4.dp))
            // Shows the connect label when idle and the connecting label while a SinkTask is
            // pending.
            Text(text = stringResource(id = if (connectFinish.value) R.string.common_setting_connect else R.string.common_connect_ing), color = RefColors.getColorRes(colorRes = R.color.TextColor5), fontSize = ThemeSizes.textSize(15))
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The help text sits under the button and its colour is fixed, so it does not follow the
        // theme colours.
        Text(text = stringResource(id = R.string.common_HelpWithCode), color = Color(0x4d000000), fontSize = ThemeSizes.textSize(12))
    }
}


@Composable
fun TitleBar(backClick: () -> Unit) {
    // Box stacks its children, so the icon and title overlap rather than sit side by side.
    Box(
        modifier = Modifier
            .systemBarsPadding()
            .height(42.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        // Padding comes after alphaClick, so the 22 dp inset is part of the tappable area.
        Icon(
            painter = painterResource(id = R.drawable.ic_title_back),
            contentDescription = null,
            modifier = Modifier
                .alphaClick { backClick.invoke() }
                .padding(start = 22.dp)
        )

        // The title fills the full width and centres itself, so it stays centred on the bar no
        // matter how wide the icon is.
        Text(
            text = stringResource(R.string.common_setting_ScreenCast),
            Modifier.fillMaxWidth(),
            fontSize = ThemeSizes.textSize(16),
            fontWeight = FontWeight(LocalContext.current.resources.getInteger(R.integer.SemiBold)),
            textAlign = TextAlign.Center
        )
    }

}
