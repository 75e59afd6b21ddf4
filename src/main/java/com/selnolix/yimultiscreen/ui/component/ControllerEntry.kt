/*
 * Draws a draggable floating image that opens the remote controller, faded in and out by the
 * caller's transition state. Its position is a saveable pixel Offset that a Bundle carries across
 * recreation. Dragging writes that Offset directly, a spring animation follows it, and on drag end
 * or cancel snapToEdge moves it to the left or right margin. The view model's connection LiveData
 * picks the icon and decides whether a tap runs the callback or shows a toast.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.res.Resources
import android.os.Bundle
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import util.ToastUtils
import kotlin.math.max
import kotlin.math.roundToInt

@Composable
fun ControllerEntry(
    visibleState: MutableTransitionState<Boolean>,
    model: SmartControlViewModel = viewModel(),
    onControllerEntryTap: () -> Unit
): Unit {
    // Reads false until the LiveData emits. While it is true, the entry shows the disabled icon
    // and taps only show a toast.
    val remoteState = model.getConnectionLiveData().observeAsState(false)
    val context = LocalContext.current
    val density = LocalDensity.current
    val marginHorizontal = 18.dp
    val viewWidth = 63.dp
    val screenWidth = ThemeSizes.screenWidthDp().dp
    // Height in dp is the system's pixel height divided by its density. For example, 2400 px / 3.0
    // gives 800 dp.
    val screenHeight = (Resources.getSystem().displayMetrics.heightPixels / Resources.getSystem().displayMetrics.density).dp
    val viewHeight = 127.dp
    // The default spot sits against the right margin, 70.69% of the way down, in pixels. With a
    // 400 dp width, x is 400 - 63 - 18 = 319 dp. With an 800 dp height, y is about 565.5 dp.
    val initOffset = Offset(with(density) { (screenWidth - viewWidth - marginHorizontal).toPx() }, with(density) { screenHeight.times(0.7069f).toPx() })
    // Stores x and y as floats. If a key is missing on restore, that coordinate falls back to
    // initOffset.
    val saver = Saver<Offset, Bundle>(
        save = { value ->
            Bundle().apply { this.putFloat("x", value.x); this.putFloat("y", value.y) }
        },
        restore = { bundle ->
            Offset(bundle.getFloat("x", initOffset.x), bundle.getFloat("y", initOffset.y))
        }
    )
    // This is the target position in pixels. Drags and snapToEdge write it, and the animated
    // offset below reads it.
    val offsetState = rememberSaveable(stateSaver = saver) {
        mutableStateOf(initOffset)
    }
    // 动画处理offset
    val offset by animateOffsetAsState(
        targetValue = offsetState.value,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy, // 阻尼比：决定弹性类型
            stiffness = Spring.StiffnessMediumLow        // 刚度：决定弹簧强度
        )
    )
    AnimatedVisibility(
        visibleState = visibleState,
        modifier = Modifier
            .fillMaxSize(),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(
                    if (remoteState.value) R.drawable.icon_controller_entry_disable
                    else R.drawable.icon_controller_entry
                ),
                contentDescription = "remote controller entry",
                modifier = Modifier
                    .width(viewWidth)
                    .height(viewHeight)
                    .align(Alignment.TopStart)
                    .absoluteOffset {
                        // The animated offset is in float pixels, so it is rounded for the layout
                        // offset.
                        IntOffset(offset.x.roundToInt(), offset.y.roundToInt())
                    }
                    .pointerInput(Unit) {
                        // Taps get their own pointerInput, so this detector and the drag detector
                        // run side by side.
                        detectTapGestures(
                            onTap = {
                                if (remoteState.value) {
                                    ToastUtils.showToast(context, R.string.OnTapControllerToast)
                                } else {
                                    onControllerEntryTap()
                                }
                            }
                        )
                    }
                    .pointerInput(
                        offsetState,
                        density,
                        viewWidth,
                        screenWidth,
                        marginHorizontal,
                        viewHeight,
                        screenHeight,
                        initOffset
                    ) {
                        // The keys above restart this detector when any captured value changes, so
                        // snapToEdge receives current sizes. Each drag delta is added to the
                        // target with lower bounds only, and the bottom is handled when the drag
                        // ends.
                        detectDragGestures(
                            onDragStart = {},
                            onDrag = { change, dragAmount ->
                                val newOffset = offsetState.value + dragAmount
                                // 限制最小偏移（x 不小于 0，y 不小于 30）
                                offsetState.value = Offset(
                                    x = max(newOffset.x, 0f),
                                    y = max(newOffset.y, 30f)
                                )
                            },
                            onDragEnd = {
                                snapToEdge(density, screenWidth, viewWidth, marginHorizontal, initOffset, offsetState, viewHeight, screenHeight)
                            },
                            onDragCancel = {
                                snapToEdge(density, screenWidth, viewWidth, marginHorizontal, initOffset, offsetState, viewHeight, screenHeight)
                            }
                        )
                    }
            )
        }
    }
}

// 拖动结束后吸附到左右边缘；超出屏幕上下范围时回到初始高度
fun snapToEdge(
    density: Density,
    screenWidth: Dp,
    viewWidth: Dp,
    marginHorizontal: Dp,
    initOffset: Offset,
    offsetState: MutableState<Offset>,
    viewHeight: Dp,
    screenHeight: Dp
) {
    // The scope is needed to convert every Dp argument to pixels so it can be compared with the
    // pixel Offset.
    with(density) {
        // Compares the view's centre with the screen's centre. With a 400 dp screen and x = 150
        // dp, the centre is 150 + 31.5 = 181.5, which is below 200, so the view goes left to 18
        // dp.
        val isGreaterThanHalf = offsetState.value.x + viewWidth.toPx() / 2 > screenWidth.toPx() / 2
        // The right-side x uses the same formula as initOffset.x, so snapping right returns to the
        // default column.
        val x = if (isGreaterThanHalf) (screenWidth - viewWidth).toPx() - marginHorizontal.toPx()
        else marginHorizontal.toPx()
        val y = offsetState.value.y.let {
            // Falls back to the default height when the top is negative or the bottom plus 61 dp
            // passes the screen. With 800 dp and a 127 dp view, any y above 612 dp resets.
            if (it < 0 || it + viewHeight.toPx() + 61.dp.toPx() > screenHeight.toPx()) initOffset.y else offsetState.value.y
        }
        // Assigning a new Offset changes the state, so the spring animates to the snapped spot.
        offsetState.value = offsetState.value.copy(x = x, y = y)
    }
}
