/*
 * Builds a remote-control panel in Compose. SmartControllerPanel holds the panel's side and input
 * mode as remembered state, and turns them into left and right visibility targets whenever the
 * side or the outer visibility target changes. Taps from the direction pad, the functional buttons
 * and the navigation buttons go into two callback bundles. NavigationActions flips the mode or
 * side locally or calls the close callback. ControllerAction wraps each key in an action object
 * and passes it to the view model's runIfConnected. The pad swaps its drawable from a shared
 * pressed-direction state that its gesture handlers receive.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.graphics.Rect
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.component.neumorphism.DrawableState
import com.selnolix.yimultiscreen.ui.component.neumorphism.NeumorphismIndication
import com.selnolix.yimultiscreen.ui.component.neumorphism.ShadowState
import com.selnolix.yimultiscreen.ui.component.neumorphism.ShadowType
import com.selnolix.yimultiscreen.ui.component.neumorphism.Shape
import com.selnolix.yimultiscreen.DirectionTapAction
import com.selnolix.yimultiscreen.FunctionalTapAction
import kotlinx.coroutines.Job

/**
 * Hosts the panel inside AnimatedVisibility driven by the caller's visibleState. The caller owns
 * that state and changes its targetState to show or hide the panel; the effect below derives the
 * two side states from that target.
 */
@Composable
fun SmartControllerPanel(
    modifier: Modifier = Modifier,
    model: SmartControlViewModel = viewModel(),
    onCloseTap: () -> Unit = {},
    visibleState: MutableTransitionState<Boolean>
) {
    // Kept both as the MutableState holder and as a delegated var. The holder itself is handed to
    // ControllerLayoutContent, while the toggle lambdas read and write through the var.
    val sideState = remember { mutableStateOf(ControllerSide.End) }
    var side by sideState
    // Starts in DirectionPad mode and uses the same holder-plus-delegate split as the side state.
    val modeState = remember { mutableStateOf(ControllerMode.DirectionPad) }
    var mode by modeState
    // Two separate transition states, one per side, so each has its own target. Both start hidden,
    // and only the effect below changes their targets.
    val leftShowState = remember { MutableTransitionState(false) }
    val rightShowState = remember { MutableTransitionState(false) }
    // Reruns whenever the side or the outer target changes. Example: with side End and
    // visibleState.targetState true, leftShowState targets true and rightShowState false. Toggling
    // to Start swaps them, and hiding the panel sets both to false.
    LaunchedEffect(side, visibleState.targetState) {
        when (side) {
            ControllerSide.Start -> {
                leftShowState.targetState = false
                rightShowState.targetState = visibleState.targetState
            }

            ControllerSide.End -> {
                leftShowState.targetState = visibleState.targetState
                rightShowState.targetState = false
            }
        }
    }
    // Remembered once without keys. The lambdas still see the current mode and side because they
    // read the remembered MutableState through the delegate, not a captured copy of the value.
    val navigationAction = remember {
        NavigationActions(
            onCloseTap = onCloseTap,
            onChangeModeTap = {
                mode = when (mode) {
                    ControllerMode.DirectionPad -> ControllerMode.Mouse
                    ControllerMode.Mouse -> ControllerMode.DirectionPad
                }
            },
            onChangeSideTap = {
                side = when (side) {
                    ControllerSide.Start -> ControllerSide.End
                    ControllerSide.End -> ControllerSide.Start
                }
            },
        )
    }
    // Each tap builds a new action object carrying the model and the key, and hands it to
    // model.runIfConnected.
    val controllerAction = remember {
        ControllerAction(
            onDirectionTap = { key -> model.runIfConnected(DirectionTapAction(model, key)) },
            onFunctionalTap = { key -> model.runIfConnected(FunctionalTapAction(model, key)) }
        )
    }
    // Enter and exit both keep alpha at 1, so this wrapper shows no fade of its own. Its scope is
    // passed on to ControllerLayoutContent as animatedVisibilityScope.
    AnimatedVisibility(
        modifier = modifier,
        visibleState = visibleState,
        enter = fadeIn(initialAlpha = 1f),
        exit = fadeOut(targetAlpha = 1f),
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            ControllerLayoutContent(
                visibleState = visibleState,
                animatedVisibilityScope = this@AnimatedVisibility,
                sideState = sideState,
                leftShowState = leftShowState,
                rightShowState = rightShowState,
                model = model,
                modeState = modeState,
                navigationAction = navigationAction,
                controllerAction = controllerAction
            )
        }
    }
}

/**
 * Draws the circular direction pad. directionImageRes is the pressed-direction state shared with
 * the gesture handlers, and the Image redraws from its value. Null selects the plain outline
 * drawable.
 */
@Composable
fun DirectionPad(
    modifier: Modifier = Modifier,
    action: ControllerAction
) {
    val directionImageRes = remember { mutableStateOf<PadDirection?>(null) }
    val longPressCoroutineScope = rememberCoroutineScope()
    // Holds the job used for long presses. The press handler and the long-press handler both
    // receive this same holder, so they work on one job. The coroutine scope above is tied to the
    // composition rather than to a single gesture.
    val longPressJob = remember { mutableStateOf<Job?>(null) }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // An exhaustive when over PadDirection plus null. A new PadDirection entry must get a
        // drawable here, or this stops compiling.
        val draw = when (directionImageRes.value) {
            PadDirection.Up -> R.drawable.op_up
            PadDirection.Down -> R.drawable.op_down
            PadDirection.Center -> R.drawable.op_ok
            PadDirection.Left -> R.drawable.op_left
            PadDirection.Right -> R.drawable.op_right
            null -> R.drawable.op_outline
        }
        Image(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .aspectRatio(1f)
                .align(Alignment.Center)
                .pointerInput(Unit) {
                    val width = size.width
                    val height = size.height
                    // Radii proportional to the pad width (283 units across).
                    val radiusRing: Float = 238f * width / 283f
                    val radiusOk: Float = width * 90f / 283f
                    // All three handlers share directionImageRes. The press handler gets the
                    // geometry and the job holder but no action, so only the long-press and tap
                    // handlers can reach ControllerAction.
                    detectTapGestures(
                        onPress = DirectionPadPressHandler(width, height, radiusRing, radiusOk, directionImageRes, longPressJob),
                        onLongPress = LongPressHandler(longPressCoroutineScope, action, directionImageRes, longPressJob),
                        onTap = DirectionPadTapHandler(action, directionImageRes)
                    )
                },
            painter = painterResource(draw),
            contentDescription = "",
            contentScale = ContentScale.FillBounds,
        )
    }
}

/**
 * One 80 dp button for a RemoteKey. Clicking calls action.onFunctionalTap with that key, and the
 * remembered indication draws the neumorphic look.
 */
@Composable
fun FunctionalButton(
    action: ControllerAction,
    key: RemoteKey,
) {
    val density = LocalDensity.current
    // Built once per button, using the density of the first composition. At density 2.0, for
    // example, padding is 20 px and the corner radius 36 px. The same padding fills all four Rect
    // fields.
    val indication = remember {
        val padding = with(density) { 10.dp.roundToPx() }
        val cornerRadius = with(density) { 18.dp.toPx() }
        // Normal look: a dark and a light outer shadow at opposite offsets, a faint inner shadow
        // and a two-colour gradient fill.
        val normalState = DrawableState(
            Rect(padding, padding, padding, padding),
            Shape.RoundRect(CornerRadius(cornerRadius, cornerRadius)),
            listOf(
                ShadowState(1.dp, 1.dp, 8.dp, Color(0xFFB1B5C6), ShadowType.Outside),
                ShadowState((-2).dp, (-3).dp, 8.dp, Color(0xFFFAFAFC), ShadowType.Outside),
                ShadowState(1.dp, 1.dp, 3.dp, Color(0xFFEBECF0), ShadowType.Inside),
            ),
            Brush.linearGradient(
                listOf(Color(0xFFE6E7ED), Color(0xFFF7F8FA))
            )
        )
        // Pressed look: the dark and light shadows move inside and the fill becomes one flat
        // colour.
        val pressedState = DrawableState(
            Rect(padding, padding, padding, padding),
            Shape.RoundRect(CornerRadius(cornerRadius, cornerRadius)),
            listOf(
                ShadowState(1.dp, 1.dp, 7.dp, Color(0xFFEBECF0), ShadowType.Outside),
                ShadowState(3.dp, 3.dp, 8.dp, Color(0xFFBDC1D1), ShadowType.Inside),
                ShadowState((-5).dp, (-4).dp, 10.dp, Color(0xFFFAFBFC), ShadowType.Inside),
            ),
            Brush.linearGradient(
                listOf(Color(0xFFEBECF0), Color(0xFFEBECF0))
            )
        )
        // Takes the pressed state first, then the normal one.
        NeumorphismIndication(pressedState, normalState)
    }
    // Each button has its own interaction source, which clickable feeds with that button's press
    // events.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .size(80.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = indication
            ) {
                action.onFunctionalTap(key)
            }
    ) {
        // Exhaustive over RemoteKey. Source has an icon here, although FunctionalButtons does not
        // place it in either row.
        val res = when (key) {
            RemoteKey.Menu -> R.drawable.op_menu
            RemoteKey.Home -> R.drawable.op_home
            RemoteKey.Back -> R.drawable.op_back
            RemoteKey.More -> R.drawable.op_more
            RemoteKey.MinusVolume -> R.drawable.op_minus_volume
            RemoteKey.PlusVolume -> R.drawable.op_plus_volume
            RemoteKey.Source -> R.drawable.op_source
        }
        Image(
            modifier = Modifier
                .size(42.dp)
                .align(Alignment.Center),
            painter = painterResource(res),
            contentDescription = "Functional Button",
            contentScale = ContentScale.FillBounds
        )
    }
}

/**
 * Two rows of three buttons, 10 dp apart in both directions: Menu, Home and Back on top, then
 * More, MinusVolume and PlusVolume below.
 */
@Composable
fun FunctionalButtons(
    modifier: Modifier = Modifier,
    action: ControllerAction
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            listOf(RemoteKey.Menu, RemoteKey.Home, RemoteKey.Back).forEach { key ->
                FunctionalButton(action, key)
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            listOf(RemoteKey.More, RemoteKey.MinusVolume, RemoteKey.PlusVolume).forEach { key ->
                FunctionalButton(action, key)
            }
        }
    }
}

/**
 * A vertical strip with the close button at the top and the mode and side toggles near the bottom.
 * Its icons come from the mode and side passed in, so they change only when the caller recomposes
 * it with new values.
 */
@Composable
fun NavigationButton(
    modifier: Modifier = Modifier,
    action: NavigationActions = NavigationActions(),
    mode: ControllerMode,
    side: ControllerSide
) {
    val density = LocalDensity.current
    // Same pressed and normal scheme as FunctionalButton, but with a plain rectangle shape. This
    // one instance is shared by all three buttons below.
    val indication = remember {
        val padding = with(density) { 10.dp.roundToPx() }
        val normalState = DrawableState(
            Rect(padding, padding, padding, padding),
            Shape.RectangleShape,
            listOf(
                ShadowState(1.dp, 1.dp, 5.dp, Color(0xFF9CA1B6), ShadowType.Outside),
                ShadowState((-2).dp, (-3).dp, 8.dp, Color(0x94FAFAFC), ShadowType.Outside),
                ShadowState(1.dp, 1.dp, 3.dp, Color(0xFFEBECF0), ShadowType.Inside),
            ),
            Brush.linearGradient(
                listOf(Color(0xFFE6E7ED), Color(0xFFF7F8FA))
            )
        )
        val pressedState = DrawableState(
            Rect(padding, padding, padding, padding),
            Shape.RectangleShape,
            listOf(
                ShadowState(1.dp, 1.dp, 7.dp, Color(0xFFEBECF0), ShadowType.Outside),
                ShadowState(3.dp, 3.dp, 8.dp, Color(0xFFBDC1D1), ShadowType.Inside),
                ShadowState((-4).dp, (-5).dp, 10.dp, Color(0xFFFAFBFC), ShadowType.Inside),
            ),
            Brush.linearGradient(
                listOf(Color(0xFFEBECF0), Color(0xFFEBECF0))
            )
        )
        NeumorphismIndication(pressedState, normalState)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NavigationButtonContent(
            indication = indication,
            painter = painterResource(R.drawable.op_close_smart_controller_panel),
            onClick = action.onCloseTap
        )
        // Weight 1 makes this spacer absorb the leftover height, so the column's own height
        // decides how far the toggles sit from the close button.
        Spacer(Modifier.weight(1f))
        val modeRes = when (mode) {
            ControllerMode.Mouse -> R.drawable.op_mouse
            ControllerMode.DirectionPad -> R.drawable.op_up_and_down
        }
        NavigationButtonContent(
            indication = indication,
            painter = painterResource(modeRes),
            onClick = action.onChangeModeTap
        )
        Spacer(Modifier.size(23.dp))
        // Start maps to op_to_right and End maps to op_to_left.
        val sideRes = when (side) {
            ControllerSide.Start -> R.drawable.op_to_right
            ControllerSide.End -> R.drawable.op_to_left
        }
        NavigationButtonContent(
            indication = indication,
            painter = painterResource(sideRes),
            onClick = action.onChangeSideTap
        )
        // A fixed 59 dp gap below the last toggle, matching the fixed 23 dp gap between the two
        // toggles above.
        Spacer(Modifier.size(59.dp))
    }
}

/**
 * A 66 dp touch target around a 30 dp centred icon. The given indication draws the pressed and
 * normal looks, and onClick runs on each click.
 */
@Composable
fun NavigationButtonContent(
    indication: NeumorphismIndication,
    painter: Painter,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .size(66.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = onClick
            )
    ) {
        Image(
            painter = painter,
            contentDescription = "navigation button",
            modifier = Modifier
                .size(30.dp)
                .align(Alignment.Center),
            contentScale = ContentScale.FillBounds
        )
    }
}
