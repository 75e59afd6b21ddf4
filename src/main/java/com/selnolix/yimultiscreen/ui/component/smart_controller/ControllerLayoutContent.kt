/*
 * Lays out the smart controller inside a ConstraintLayout: a controller card whose horizontal
 * position animates with the selected side, plus two navigation panels pinned to the start and end
 * edges that slide in and out. The card is driven by the enclosing animatedVisibilityScope's
 * transition, while each panel follows its own transition state. Callers can therefore show or
 * hide the left and right panels independently by setting leftShowState and rightShowState.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun ConstraintLayoutScope.ControllerLayoutContent(
    visibleState: MutableTransitionState<Boolean>,
    animatedVisibilityScope: AnimatedVisibilityScope,
    sideState: MutableState<ControllerSide>,
    leftShowState: MutableTransitionState<Boolean>,
    rightShowState: MutableTransitionState<Boolean>,
    controllerAction: ControllerAction,
    model: SmartControlViewModel,
    modeState: MutableState<ControllerMode>,
    navigationAction: NavigationActions
) {
    val (controllerRef, navigationRef) = createRefs()
    // The transition retargets whenever sideState.value changes, so marginStart animates from the
    // old side's value to the new one.
    val transition = updateTransition(sideState.value, label = "change side transition")
    val marginStart by transition.animateFloat(
        transitionSpec = {
            keyframes {
                // With no intermediate keyframes, the margin simply moves to its target over 100
                // ms once the 100 ms delay has passed.
                durationMillis = 100
                delayMillis = 100
            }
        },
        label = "controller margin start"
    ) {
        // Start resolves to 6 and End resolves to 66, so a side switch moves the card by 60.
        when(it) {
            ControllerSide.Start -> 6f
            ControllerSide.End -> 66f
        }
    }
    // This works out to the screen width minus 6; a 400 dp screen gives a 394 dp card.
    val width = ThemeSizes.screenWidthDp() - 66 - 6 + 66
    val padding = 15.dp

    // The visibleState parameter is read here for the trace log.
    Log.d("ControllerTrace", "visibleState=${visibleState}")

    // The card appears and disappears with the parent scope's transition; the offset subtracts 33
    // from marginStart, giving -27 dp at Start and 33 dp at End.
    animatedVisibilityScope.transition.AnimatedVisibility(
        visible = IsVisibleState,
        modifier = Modifier
            .width(width.dp)
            .fillMaxHeight()
            .offset(
                x = (marginStart - 33).dp
            ),
        enter = slideInHorizontally(
            initialOffsetX = remember(sideState) { SideSignedOffset(sideState) }
        ),
        exit = slideOutHorizontally(
            targetOffsetX = remember(sideState) { SideSignedOffsetCopy(sideState) }
        ),
        content = { with(ControllerCardContent(31, 33, padding, controllerAction, model, modeState)) { invoke() } }
    )
    // 定义左侧, 右侧 动画
    AnimatedVisibility(
        visibleState = leftShowState,
        modifier = Modifier.fillMaxHeight()
                .padding(top = 70.dp)
                .constrainAs(controllerRef) {
                    // The left panel is anchored to the parent start and slides off by its own
                    // full width toward the left.
                    start.linkTo(parent.start)
                },
        enter = slideInHorizontally(
            initialOffsetX = {fullWidth -> -fullWidth},
            animationSpec = keyframes {
                // On entry the panel waits 100 ms and then slides for 100 ms, matching the delay
                // of the card's side change.
                durationMillis = 100
                delayMillis = 100
            }
        ),
        exit = slideOutHorizontally(
            targetOffsetX = {fullWidth -> -fullWidth},
            animationSpec = keyframes {
                // On exit there is no delay, so the panel leaves as soon as leftShowState turns
                // false.
                durationMillis = 100
            }
        ),
        content = StartNavigationContent(navigationAction, modeState)
    )

    // The right panel is pinned to the parent end; its slide offsets and timing come from the
    // shared keyframe and offset values passed in.
    AnimatedVisibility(
        visibleState = rightShowState,
        modifier = Modifier.fillMaxHeight()
                .padding(top = 70.dp)
                .constrainAs(navigationRef) {
                    end.linkTo(parent.end)
                },
        enter = slideInHorizontally(
            animationSpec = keyframes(SlideKeyframesConfig),
            initialOffsetX = IdentityIntOffset
        ),
        exit = slideOutHorizontally(
            animationSpec = keyframes(FadeKeyframesConfig),
            PassThroughInt
        ),
        content = EndNavigationContent(navigationAction, modeState)
    )

}
