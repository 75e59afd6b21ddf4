/*
 * Draws the app's top tab bar, its drop-down menu and the shadowed device cards inside it.
 * MainTabBar collects the view model's navigation target into a transition and dims the screen
 * behind the menu as it opens. It hands that transition to Content, which reacts to Wi-Fi changes,
 * reads the Bluetooth adapter name and lays out the background, the bar and the animated menu. The
 * device cards all go through DeviceBox, which draws a blurred rounded-rect shadow from a shared
 * bitmap cache and puts the card surface inside the blur margin. TabBar and TopRightIcon choose
 * their text and icons from the same navigation, connection and Wi-Fi state.
 */
package com.selnolix.yimultiscreen.ui.component

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.renderscript.Toolkit
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.DeviceInfo
import com.selnolix.networklibrary.api.NetworkStateHolder
import com.selnolix.yimultiscreen.DeviceWrapper
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.hilt.WifiStateProvider.WifiState
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.deviceBackgroundColor
import com.selnolix.yimultiscreen.ui.theme.deviceHintColor
import com.selnolix.yimultiscreen.ui.theme.deviceNameColor
import com.selnolix.yimultiscreen.ui.theme.deviceShadowColor
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes.screenWidthDp
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes.textSize
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt
import app.remote.RemoteServerManager
import util.ToastUtils

/**
 * Spinner shown while a device is connecting. The rotation runs from 0 to 180 degrees on the
 * TabKeyframes timing and repeats forever; the default repeat mode restarts each cycle at 0.
 */
@Composable
fun ConnectingAnim() {
    val infiniteTransition = rememberInfiniteTransition()
    val angle by infiniteTransition.animateFloat(
        initialValue = 0F,
        targetValue = 180F,
        animationSpec = InfiniteRepeatableSpec(keyframes(TabKeyframes)),
    )
    Image(
        modifier = Modifier
            .size(25.dp)
            .rotate(angle),
        painter = painterResource(id = R.mipmap.bd_circle_shape),
        contentDescription = "",
    )
}

@Composable
fun RemoteConnectionBox(
    modifier: Modifier,
    blur: Dp,
    contentHeight: Dp,
) {
    // The card width follows the screen width. For example, on a 360 dp screen the image width is
    // 360 × 0.9138 ≈ 329 dp, and with a 10 dp blur DeviceBox gets a box of about 349 dp.
    val screenWidth = screenWidthDp().dp
    val context = LocalContext.current
    val imageWidth = screenWidth * 0.9138F
    // A tap on the card runs the callback built by OpenRemoteActivity from the current context.
    DeviceBox(
        modifier = modifier,
        realWidthDp = 2 * blur + imageWidth,
        realHeightDp = 2 * blur + contentHeight,
        blurDp = blur,
        corner = 14.dp,
        shadowColor = deviceShadowColor(),
        backgroundColor = deviceBackgroundColor(),
        onTap = OpenRemoteActivity(context),
    ) {
        // Names what the tap opens: the cast-by-code screen's icon and title.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.size(20.dp))
            Icon(
                painter = painterResource(R.mipmap.pair_phone),
                contentDescription = "",
                modifier = Modifier.size(19.dp),
                tint = KKColor.getTextColor3(),
            )
            Spacer(Modifier.size(10.dp))
            Text(
                text = stringResource(R.string.common_setting_ScreenCast),
                color = KKColor.getTextColor1(),
                fontSize = textSize(16),
            )
        }
    }
}

@Composable
fun RemoteDeviceBoxWrapper(
    modifier: Modifier,
    displayDeviceReport: DisplayReportVO,
    contentHeight: Dp,
    blur: Dp,
    tapAction: DeviceActionWrapper,
) {
    // Same sizing rule as RemoteConnectionBox, but with a 0.9147 factor. On a 360 dp screen that
    // gives ≈ 329.3 dp before the two blur margins are added.
    val imageWidth = (screenWidthDp() * 0.9147F).dp
    // The card's own onTap does nothing here. Any tap handling lives in the content that
    // RemoteDeviceBoxContent builds from tapAction.
    DeviceBox(
        modifier = modifier,
        realWidthDp = 2 * blur + imageWidth,
        realHeightDp = 2 * blur + contentHeight,
        blurDp = blur,
        corner = 14.dp,
        shadowColor = deviceShadowColor(),
        backgroundColor = deviceBackgroundColor(),
        onTap = {},
    ) {
        // RemoteDeviceBoxContent returns a composable lambda, and the trailing () calls it at once
        // inside the card.
        RemoteDeviceBoxContent(displayDeviceReport, tapAction)()
    }
}

@Composable
fun DeviceBoxWrapper(
    modifier: Modifier,
    wrapper: DeviceWrapper,
    contentHeight: Dp,
    blur: Dp,
    action: DeviceActionWrapper,
) {
    // The card for one discovered device. Its look and what a tap does depend on
    // wrapper.connectState and wrapper.everConnected.
    val imageWidth = (screenWidthDp() * 0.9147F).dp
    val device = wrapper.device
    DeviceBox(
        modifier = modifier,
        realWidthDp = 2 * blur + imageWidth,
        realHeightDp = 2 * blur + contentHeight,
        blurDp = blur,
        corner = 14.dp,
        shadowColor = deviceShadowColor(),
        backgroundColor = deviceBackgroundColor(),
        onTap = {
            if (wrapper.connectState is ConnectionState.NotConnected) {
                // A tap on the card body only starts a connection when the device is NotConnected.
                // While it is Connecting or Connected the tap is ignored, and the Connected state
                // has its own button below.
                action.onTap(device)
            }
        },
    ) {
        // Every state other than NotConnected counts as connected for colouring. So a Connecting
        // device already gets the brand colour on its icon and name.
        val showHint = wrapper.everConnected
        val status = wrapper.connectState
        val connected = status !is ConnectionState.NotConnected
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.size(20.dp))
            Icon(
                painter = painterResource(id = R.mipmap.bd_left_up_icon),
                contentDescription = "",
                modifier = Modifier.size(19.dp),
                tint = if (connected) KKColor.getBrandColor1() else KKColor.getTextColor3(),
            )
            Spacer(Modifier.size(10.dp))
            // A device that was connected before but is not now shows a two-line layout: the name
            // with a hint line under it. In every other case only the name is shown, and it is
            // tinted with the brand colour when connected.
            if (showHint && !connected) {
                Column {
                    Text(
                        text = device.name,
                        modifier = Modifier.widthIn(max = 198.dp),
                        color = deviceNameColor(),
                        fontSize = textSize(16),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Text(
                        text = stringResource(id = 2131755124),
                        color = deviceHintColor(),
                        fontSize = textSize(12),
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            } else {
                Text(
                    text = device.name,
                    modifier = Modifier.widthIn(max = 198.dp),
                    color = if (connected) KKColor.getBrandColor1() else KKColor.getTextColor1(),
                    fontSize = textSize(16),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // The weighted spacer takes up the leftover width, which pushes the status widget to
            // the right edge of the row.
            Spacer(Modifier.weight(1f))
            // NotConnected shows nothing on the right. Connecting shows the spinner, and Connected
            // shows a pill-shaped button.
            when (status) {
                is ConnectionState.Connecting -> {
                    ConnectingAnim()
                    Spacer(Modifier.size(28.dp))
                }

                is ConnectionState.Connected -> {
                    Box(
                        modifier = Modifier
                            .size(82.dp, 31.dp)
                            .background(KKColor.getBrandColor1(), RoundedCornerShape(50))
                            .pointerInput(Unit) {
                                // The pill has its own gesture detector and hands taps to
                                // detectDeviceBoxTap with the card's action. It works apart from
                                // the card-level onTap, which only acts when the device is not
                                // connected.
                                detectDeviceBoxTap(action)
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(id = 2131755115),
                            color = Color.White,
                            fontSize = textSize(13),
                        )
                    }
                    Spacer(Modifier.size(17.dp))
                }

                else -> {
                }
            }
        }
    }
}

/**
 * Draws a card whose full size includes a blur margin on every side. A soft shadow is painted into
 * that margin, and the rounded background is inset by blurDp. The shadow bitmap is cached, so
 * recomposing or redrawing with the same geometry and colour does not blur again.
 */
@Composable
fun DeviceBox(
    modifier: Modifier = Modifier,
    // 图片realDp加模糊后的尺寸
    realWidthDp: Dp,
    realHeightDp: Dp,
    // 模糊尺寸
    blurDp: Dp,
    corner: Dp,
    shadowColor: Color,
    backgroundColor: Color,
    onTap: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Presses go into this interaction source. The pressed state collected from it switches the
    // card background to KKColor.getBgColor3() while a finger is down.
    val interactionSource = remember { MutableInteractionSource() }
    val pressState = interactionSource.collectIsPressedAsState()
    // Modifier order matters here. The gesture detector and drawBehind come before
    // padding(blurDp), so the whole box including the blur margin takes taps and receives the
    // shadow. The background comes after the padding, so the visible card sits inside the margin.
    Surface(
        modifier = modifier
            .pointerInput(Unit) {
                // onPress hands each press to a handler built over the same interaction source
                // that drives pressState.
                val onPress = PressGestureHandler(interactionSource)
                detectTapGestures(
                    onPress = { onPress(this, it) },
                    onTap = {
                        onTap.invoke()
                    },
                )
            }
            .size(width = realWidthDp, height = realHeightDp)
            .drawBehind {
                // With a zero width or height, the bitmap below would have no pixels. Android
                // bitmaps reject empty sizes, so nothing is drawn.
                if (size.isEmpty()) {
                    return@drawBehind
                }
                // Example at density 2.5 with blurDp 20: blurPx is 50, so sampleScale is 2. A 700
                // × 200 px box then gets a 350 × 100 px shadow bitmap.
                val blurPx = blurDp.toPx()
                // 模糊半径超过25时先缩小位图模糊，再放大绘制
                val sampleScale = if (blurPx > 25F) blurPx / 25F else 1F
                val width = size.width.roundToInt()
                val height = size.height.roundToInt()
                val offsetPx = 2.dp.toPx()
                val cornerPx = corner.toPx()
                // The cache key holds every value that shapes the shadow pixels: size, blur,
                // scale, vertical offset, corner and colour. A change to any of them leads to a
                // separate bitmap instead of a stale one.
                val key = BlurBitmapConfig(width, height, blurPx, sampleScale, offsetY = offsetPx, corner = cornerPx, color = shadowColor)
                val cache = BlurBitmapConfig.bitmapCache
                // The cache lives on BlurBitmapConfig, so cards drawn with the same key share one
                // bitmap.
                var shadow = cache[key]
                if (shadow == null) {
                    Log.d("CacheTrace", "createBitmap")
                    // Only a cache miss reaches this branch, so the "createBitmap" log counts how
                    // many real blurs were made.
                    val bitmap = ImageBitmap(
                        (width / sampleScale).roundToInt(),
                        (height / sampleScale).roundToInt(),
                    )
                    val canvas = Canvas(bitmap)
                    val blurTotal = 2 * blurPx
                    val blurScaled = blurPx / sampleScale
                    // The rect is inset by the scaled blur on each side and moved down by the 2 dp
                    // offset. Continuing the example (offset 5 px), it runs from x = 25 to (700 −
                    // 100) / 2 + 25 = 325 and from y = 27.5 to 327.5 − 100 + 0 = 127.5. That
                    // leaves blur room around it in the 350 × 100 bitmap.
                    val left = 0F / sampleScale + blurScaled
                    val top = offsetPx / sampleScale + blurScaled
                    val radius = cornerPx / sampleScale
                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.color = shadowColor
                    canvas.drawRoundRect(
                        left,
                        top,
                        (width - blurTotal) / sampleScale + left,
                        top + (height - blurTotal) / sampleScale,
                        radius,
                        radius,
                        paint,
                    )
                    // The blur radius is capped at 25 px; in the example min(50, 25) = 25. The
                    // blurred result is stored in the cache before it is drawn.
                    shadow = Toolkit.blur(bitmap.asAndroidBitmap(), min(blurPx.roundToInt(), 25)).asImageBitmap()
                    cache[key] = shadow
                }
                val image: ImageBitmap = shadow
                // Scaling from the origin by sampleScale stretches the small bitmap back to the
                // box size. In the example, 350 × 100 px becomes 700 × 200 px.
                scale(sampleScale, sampleScale, Offset.Zero) {
                    drawImage(image)
                }
            }
            .padding(blurDp)
            .background(
                color = if (pressState.value) KKColor.getBgColor3() else backgroundColor,
                shape = RoundedCornerShape(corner),
            ),
        color = Color.Transparent,
    ) {
        content()
    }
}


/**
 * The main body of the bar. Wi-Fi state decides whether search runs, and the view-model transition
 * drives the menu that grows out below the tab bar.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun Content(
    modifier: Modifier,
    model: SmartControlViewModel = viewModel(),
    mainEntryVisibleState: MutableTransitionState<Boolean>,
    menuTransition: Transition<NavTarget>,
) {
    val context = LocalContext.current
    val wifiManager = model.connProvider
    // 是否连接Wifi
    val wifiStateHolder = wifiManager.wifiStateFlow.collectAsState()
    val wifiState by wifiStateHolder
    val networkState = NetworkStateHolder
        .stateFlow
        .collectAsState()


    // On API 31 and up, reading the Bluetooth adapter name needs the BLUETOOTH_CONNECT runtime
    // permission. The name is read at once when the permission is granted; otherwise the
    // permission is requested, and the result goes to BluetoothNameLoader.
    if (Build.VERSION.SDK_INT >= 31) {
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
            BluetoothNameLoader,
        )
        LaunchedEffect(key1 = Unit) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // When there is no adapter or it has no name, the effect returns early and leaves
                // DeviceInfo.model as it was.
                DeviceInfo.model = BluetoothAdapter.getDefaultAdapter()?.name ?: return@LaunchedEffect
            } else {
                launcher.launch(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }
    } else {
        // Before API 31 no runtime permission is needed, and a missing adapter or name again
        // leaves DeviceInfo.model unchanged.
        BluetoothAdapter.getDefaultAdapter()?.name?.let { DeviceInfo.model = it }
    }

    // The effect restarts on every Wi-Fi state change. HasWifi prepares the search repository.
    // NoWifi shuts search down and also calls model.disconnect(context, true). Initial only shuts
    // search down.
    LaunchedEffect(key1 = wifiState) {
        when (wifiState) {
            is WifiState.HasWifi -> {
                model.getSearchRepo().prepare()
            }
            WifiState.NoWifi -> {
                model.getSearchRepo().shutdown()
                model.disconnect(context, true)
            }
            WifiState.Initial -> {
                model.getSearchRepo().shutdown()
            }
            else -> {
            }
        }
    }

    // MainTabBar's outer Box has its own tap detector. The no-op detector here takes in taps that
    // land on this content, so they stop at this layer.
    ConstraintLayout(
        modifier = modifier
            .clipToBounds()
            .pointerInput(Unit) {
                detectTapGestures(onTap = NoopTapCallback) // 确保点击事件不传递
            },
    ) {
        val density = LocalDensity.current.density
        val background = createRef()
        // The background image fills the width and is pinned to the top, so a shorter layout crops
        // it from the bottom.
        Image(
            painter = painterResource(id = 2131230843),
            contentDescription = null,
            modifier = Modifier.constrainAs(background) {
                top.linkTo(parent.top)
            },
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth,
        )
        val tabBar = createRef()
        // TabBarWrapper returns a composable lambda, and the trailing () calls it. The bar is
        // placed under the status bar and is 36 dp tall.
        TabBarWrapper(
            Modifier
                .fillMaxWidth()
                .constrainAs(tabBar) {
                    top.linkTo(parent.top)
                }
                .statusBarsPadding()
                .height(36.dp),
            model,
            mainEntryVisibleState,
        )()
        val menu = createRef()
        // The menu is shown or hidden by the IsMainTarget test on the navigation transition. It
        // expands from and shrinks toward the top centre, just below the tab bar, through
        // ConstrainBelowTab. That constraint is remembered per tabBar reference, so it is only
        // rebuilt when the reference changes.
        menuTransition.AnimatedVisibility(
            visible = IsMainTarget,
            modifier = Modifier
                .constrainAs(menu, remember(tabBar) { ConstrainBelowTab(tabBar) })
                .fillMaxWidth(),
            enter = expandIn(
                animationSpec = keyframes(ShortDurationKeyframes),
                expandFrom = Alignment.TopCenter,
                initialSize = WidthOnlySizeMapper,
            ),
            exit = shrinkOut(
                animationSpec = keyframes(ShortDurationKeyframesAlt),
                shrinkTowards = Alignment.TopCenter,
                targetSize = WidthOnlySizeMapperAlt,
            ),
        ) {
            // The menu body gets the ConstraintLayout scope and references, density, the
            // transition and both state holders. It is then run with the AnimatedVisibility scope
            // as its receiver.
            TabBarAnimatedContent(
                model,
                this@ConstraintLayout,
                menu,
                tabBar,
                context,
                density,
                menuTransition,
                wifiStateHolder,
                networkState,
            ).invoke(this)
        }
    }
}

@Composable
fun HasWifiPage(
    modifier: Modifier,
    wifiName: () -> String,
    model: SmartControlViewModel,
    dragAmount: () -> Dp,
    dragAction: DragAction,
    onHeightRequest: (Dp) -> Unit,
) {
    // The search repository's state is collected here and passed down as a State object, together
    // with the wifiName and dragAmount lambdas. Their values are read wherever HasWifiPageContent
    // reads them.
    val searchState = model.getSearchRepo().state.collectAsState()
    val context = LocalContext.current
    ConstraintLayout(
        modifier = modifier
    ) {
        HasWifiPageContent(this, model, wifiName, dragAction, dragAmount, searchState, context, onHeightRequest)()
    }
}

@Composable
fun SearchingAnim(modifier: Modifier) {
    Surface(
        modifier = modifier,
        color = Color.Transparent,
        contentColor = Color.Transparent,
    ) {
        // The searching indicator's visuals all come from RotatingRowLambda. The transparent
        // Surface adds no background or content colour.
        RotatingRowLambda()
    }
}

@Composable
fun BottomLine(modifier: Modifier, dragAction: DragAction) {
    // The touch target is 90 × 20 dp. The drag detector comes before the padding, so the whole 20
    // dp height responds. Clip and background come after the 8 dp top and bottom padding, so the
    // visible handle is a 90 × 4 dp pill.
    Spacer(modifier = modifier
        .size(width = 90.dp, height = 20.dp)
        .pointerInput(Unit) {
            // Ending a drag and cancelling one call separate callbacks, both built from the same
            // DragAction.
            detectVerticalDragGestures(
                onDragStart = DragStartCallback(dragAction),
                onDragEnd = DragEndCallback(dragAction),
                onDragCancel = DragEndCallbackAlt(dragAction),
                onVerticalDrag = DragMoveCallback(dragAction),
            )
        }
        .padding(top = 8.dp, bottom = 8.dp)
        .clip(RoundedCornerShape(50))
        .background(
            color = KKColor.getIconColor2()
        )
    )
}

@Composable
fun BottomMask(modifier: Modifier) {
    // Offset.Infinite with x set to 0 makes the gradient end at the bottom-left corner of the
    // drawing area, so it runs straight down. It fades from fully transparent at the top through a
    // faint tint at the middle to opaque light grey at 80 % of the height.
    Spacer(
        modifier = modifier.background(
            brush = Brush.linearGradient(
                0.0f to Color(0x00D8D8D8),
                0.5f to Color(0x29DBDBDB),
                0.8f to Color(0xFFEEEEEE),
                end = Offset.Infinite.copy(x = 0f),
            ),
        )
    )
}

@Composable
fun IconAnimate(menu: NavTarget, actionTap: () -> Unit) {
    // The arrow turns 180 degrees while the main target is showing and returns to 0 otherwise. The
    // turn is animated between the two states.
    val currentDegree = when (menu) {
        is NavTarget.NavTargetMain -> 180f
        else -> 0f
    }
    // valueʼs type is Float
    val value = animateFloatAsState(currentDegree, label = "")
    Icon(
        modifier = Modifier
            .rotate(value.value)
            .pointerInput(Unit) {
                // pointerInput(Unit) never restarts, so the tap handler keeps the actionTap passed
                // on the first composition.
                detectTapGestures(onTap = ActionTapCallback(actionTap))
            },
        painter = painterResource(id = R.drawable.icon_arrow),
        contentDescription = "arrow down",
        tint = KKColor.getTextColor1(),
    )
}

@Composable
fun TopRightIcon(
    refreshVisible: Boolean,
    personVisible: Boolean,
    model: SmartControlViewModel = viewModel(),
) {
    val context = LocalContext.current
    // Both icons share one centred Box, so they take the same spot. TabBar's arguments never make
    // both visible at once, so each one fades in as the other fades out.
    Box(
        modifier = Modifier.padding(end = 17.dp),
        contentAlignment = Alignment.Center,
    ) {
        AnimatedVisibility(
            visible = personVisible,
            enter = fadeIn(animationSpec = tween(200)),
            exit = fadeOut(animationSpec = tween(200)),
        ) {
            Image(
                modifier = Modifier
                    .size(29.dp)
                    .padding(3.dp)
                    .pointerInput(Unit) {
                        detectTopRightIconTap(context)
                    },
                painter = painterResource(id = R.mipmap.account_highlight),
                contentDescription = "",
                contentScale = ContentScale.FillBounds,
            )
        }
        AnimatedVisibility(
            visible = refreshVisible,
            enter = fadeIn(animationSpec = tween(200)),
            exit = fadeOut(animationSpec = tween(200)),
        ) {
            // The Animatable is remembered inside the AnimatedVisibility content. Its angle starts
            // again at 0 each time the refresh icon leaves and re-enters the composition.
            val anim =
                remember { androidx.compose.animation.core.Animatable(0f) }
            // The coroutine scope lets the tap handler launch the spin animation from outside the
            // composition.
            val scope = rememberCoroutineScope()
            Image(
                modifier = Modifier
                    .size(29.dp)
                    .rotate(anim.value)
                    .pointerInput(Unit) {
                        // Each tap refreshes the search and spins the icon two full turns, which
                        // look the same as 0, so the snap back is invisible.
                        TopRightIconTapHandler(model, scope, anim)
                    },
                painter = painterResource(id = R.mipmap.smartcontrol_refresh),
                contentDescription = "",
            )
        }
    }
}

@Composable
fun NoWifiPage(
    smartControlViewModel: SmartControlViewModel = viewModel(),
    onHeightChange: (Dp) -> Unit
) {
    // This runs once on entry and asks for the page's fixed height.
    LaunchedEffect(key1 = Unit) {
        HeightRequestCoroutine(onHeightChange)
    }
    // Network state is collected here and passed to NoWifiContentLambda as a State, which builds
    // the page inside the ConstraintLayout scope.
    val networkHolder = NetworkStateHolder
        .stateFlow
        .collectAsState()
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        NoWifiContentLambda(this, networkHolder).Content()
    }
}

@Composable
fun MainTabBar(
    modifier: Modifier = Modifier,
    model: SmartControlViewModel = viewModel(),
    mainEntryVisibleState: MutableTransitionState<Boolean>,
) {
    val context = LocalContext.current
    // The connection state is kept as a State holder so that DeviceAutoConnectCollector below can
    // read its current value whenever it handles a search result.
    val connectivityHolder = model.connectionState.collectAsState()
    val connectivityStatus by connectivityHolder
    // Each value emitted by model.stateFlow becomes the target of the menu transition, which is
    // shared by the overlay, Content and the menu.
    val transition = updateTransition(model.stateFlow.collectAsState().value, "menu Transition")
    // This effect restarts on each connection change and logs the device address. A NotConnected
    // state whose error flag is set also shows the connection-failure toast.
    LaunchedEffect(key1 = connectivityStatus) {
        when (val ccs = connectivityStatus) {
            is ConnectionState.Connected -> {
                Log.d("MainTabBar", "MainTabBar: Connected=" + ccs.device.ipAddress)
            }

            is ConnectionState.Connecting -> {
                Log.d("MainTabBar", "MainTabBar: Connecting=" + ccs.device.ipAddress)
            }

            is ConnectionState.NotConnected -> {
                Log.d("MainTabBar", "MainTabBar: NotConnected")
                if (ccs.error) {
                    val string = context.getString(R.string.connect_failure)
                    ToastUtils.show(context, string)
                }
            }
        }
    }

    LaunchedEffect(key1 = Unit) {
        // This effect is keyed on Unit, so one collector runs for as long as the bar stays
        // composed. It hands every search-state emission to DeviceAutoConnectCollector.
        model.getSearchRepo().state.collect(DeviceAutoConnectCollector(connectivityHolder, context, model))
    }

    Box(
        modifier = modifier
            .composed {
                // The ratio animates toward 1 while the main target is active and toward 0
                // otherwise. It scales the cover colour's own alpha; for example, an alpha of 0.4
                // at ratio 0.5 draws a 0.2 alpha cover.
                val ratio by transition.animateFloat(
                    transitionSpec = { TabIndicatorSpec(this) },
                    label = "menu ratio",
                ) { menu ->
                    if (menu is NavTarget.NavTargetMain) 1F else 0F
                }
                if (ratio != 0F) {
                    val coverColor = KKColor.getCoverColor1()
                    fillMaxHeight().background(coverColor.copy(alpha = ratio * coverColor.alpha))
                } else {
                    // At ratio 0 the Box does not fill the height and only takes its content's
                    // minimum intrinsic height, so no cover is drawn.
                    height(IntrinsicSize.Min)
                }
            }
            .pointerInput(Unit) {
                // Taps on the Box that the content does not take in go to ControllerTapCallback.
                detectTapGestures(onTap = ControllerTapCallback(model))
            },
    ) {
        // The content is pinned to the top of the Box, and its bottom corners are rounded by 30
        // dp.
        Content(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .clip(RoundedCornerShape(bottomEnd = 30.dp, bottomStart = 30.dp)),
            mainEntryVisibleState = mainEntryVisibleState,
            menuTransition = transition,
        )
    }
}

@Composable
fun TabBar(
    modifier: Modifier,
    model: SmartControlViewModel = viewModel(),
    transitionState: MutableTransitionState<Boolean>,
) {
    val context = LocalContext.current
    // statusHolder is kept as a State so the tap handlers can read the current navigation target,
    // not the value from this composition.
    val statusHolder = model.stateFlow.collectAsState()
    val status by statusHolder
    val connectState by model.connectionState.collectAsState()
    val wifiState by model.connProvider.wifiStateFlow.collectAsState()
    // Until the LiveData emits, the remote flag reads as false.
    val remoteState = model.getConnectionLiveData().observeAsState(false)
    // The report is re-read whenever the remote-connection flag flips.
    val remoteReport = remember(remoteState.value) {
        mutableStateOf(RemoteServerManager.getInstance().connectedDevice)
    }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.size(16.dp))
        Image(
            painter = painterResource(id = R.mipmap.bd_left_up_icon),
            contentDescription = "",
            modifier = Modifier.size(19.dp),
            contentScale = ContentScale.FillBounds,
        )
        // While the remote flag is set, the title is the remote display's device name. Otherwise
        // it comes from getMenuText for the current connection and target.
        val text = if (remoteState.value) {
            remoteReport.value!!.displayDevice.displayDeviceName
        } else {
            connectState.getMenuText(status)
        }
        Text(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .pointerInput(Unit) {
                    // The title's tap detector is keyed on Unit, so TabBarTapCoroutine is built
                    // once, with the model and the state holder.
                    TabBarTapCoroutine(model, statusHolder)(this)
                }
                .widthIn(max = 198.dp),
            text = text,
            color = KKColor.getTextColor1(),
            fontWeight = FontWeight.SemiBold,
            fontSize = textSize(18),
            lineHeight = textSize(25),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // MenuToggleAction is remembered per holder and is given the holder, not its value.
        // IconAnimate's pointerInput(Unit) keeps the first callback it gets, and this way that
        // callback still acts on the current target.
        IconAnimate(status, remember(statusHolder) { MenuToggleAction(model, statusHolder) })
        Spacer(
            modifier = Modifier.weight(1f)
        )
        // The person icon is shown when transitionState.currentState is true and the bar is not on
        // the main target with Wi-Fi. The refresh icon is shown only on the main target with
        // Wi-Fi, so the two conditions never hold together.
        val showInfoIcon = transitionState.currentState &&
                (status !is NavTarget.NavTargetMain || wifiState !is WifiState.HasWifi)
        TopRightIcon(
            status is NavTarget.NavTargetMain && wifiState is WifiState.HasWifi,
            showInfoIcon,
        )
    }
}

/**
 * The when has no else, so every ConnectionState subtype must be listed. NotConnected shows one
 * string on the home target and another everywhere else.
 */
@Composable
fun ConnectionState.getMenuText(menuState: NavTarget): String = when (this) {
    is ConnectionState.Connected -> device.name
    is ConnectionState.Connecting -> stringResource(id = 2131755246)
    is ConnectionState.NotConnected -> stringResource(
        id = if (menuState == NavTarget.NavTargetController) 2131755247 else 2131755248
    )
}
