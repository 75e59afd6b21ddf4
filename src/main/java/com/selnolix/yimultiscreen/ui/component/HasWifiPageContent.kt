/*
 * Builds the connected-Wi-Fi page inside a ConstraintLayout scope supplied by the caller. The page
 * shows a Wi-Fi name line, then either an empty-result illustration with tips or a scrollable
 * device list. HasWifiPageContent picks the branch from the discovery state and the model's
 * LiveData flag. For the list branch, it builds and invokes HasWifiPageContentBody on each
 * composition, handing it that branch's sizes, states and callbacks. Both branches write to one
 * Ref holder of the page height, which starts at 22dp. While the shared dragging flag is set, the
 * list's nested-scroll hook passes scroll deltas to dragAction, and a device tap may reset a
 * remote display link before connecting.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import app.remote.ConnectionTask
import app.remote.RemoteServerManager
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.tool.screen.share.ScreenShareManager
import com.selnolix.yimultiscreen.DeviceWrapper
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.person.question.QuestionActivity
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content for the connected-Wi-Fi page, composed into a shared ConstraintLayoutScope. It reports
 * its height through onHeightRequest: 385dp with the empty-list layout, otherwise 22dp plus what
 * the list body adds.
 */
class HasWifiPageContent(
    private val scope: ConstraintLayoutScope,
    private val model: SmartControlViewModel,
    private val wifiName: () -> String,
    private val dragAction: DragAction,
    private val dragAmount: () -> Dp,
    private val searchState: State<DiscoveryState>,
    private val context: Context,
    private val onHeightRequest: (Dp) -> Unit,
) {
    /**
     * Composes into the caller's ConstraintLayout. Every reference it creates and every height it
     * adds belongs to this one pass, so nothing from an earlier composition is carried over.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke() {
        // The refs are created inside the shared scope so the sibling composables can link to each
        // other and to parent.
        with(scope) {
            val wifiRef = createRef()
            val endTipRef = createRef()

            val wifiTextHeight = 20.dp
            val wifiMarginTop = 2.dp

            // The collected connection state is used in two places: the body shows its remote
            // boxes only while this is not Connected, and it is also handed to the height effect.
            val connectionState = model.connectionState.collectAsState()

            // A plain holder that is not remembered, so it is created again at 22dp (2 + 20) on
            // each composition. It is then passed by reference to the body and to the height
            // effect, so all three share the same running total.
            val maxHeight = Ref.ObjectRef<Dp>().apply { element = wifiMarginTop + wifiTextHeight }

            // wifi
            Text(
                text = stringResource(id = R.string.wifi_name_connected_by, wifiName()),
                modifier = Modifier
                    .constrainAs(wifiRef, remember(wifiMarginTop, wifiTextHeight) {
                        WifiTextConstraints(wifiMarginTop, wifiTextHeight)
                    })
                    .widthIn(max = 248.dp),
                color = RefColors.getColorRes(R.color.TextColor2),
                fontSize = ThemeSizes.textSize(14),
                lineHeight = ThemeSizes.textSize(20),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            val deviceState = searchState.value
            // Because && binds tighter than ||, this is true for a finished search with no devices
            // or for any discovery error. Searching, and Complete with devices, give false.
            val isEmptyDevice =
                (deviceState is DiscoveryState.Complete) && deviceState.devices.isEmpty() || (deviceState is DiscoveryState.Error)

            // This stays false until the LiveData emits. The body receives it as remoteState,
            // where true selects the remote-device box and the remote reset on tap.
            val isSwitchTab = model.getConnectionLiveData().observeAsState(
                initial = false
            )

            // 空列表图片与文字
            if (isEmptyDevice && !isSwitchTab.value) {
                // The four refs are used only by the empty-result layout below.
                val (imageRef, titleRef, subTitleRef, iconTextRef) = createRefs()
                //图片大小
                val imageWidth = 157.dp
                val imageMarginTop = 53.dp
                // The running total goes from 22 to 232dp here (157 + 53). The later steps add 36,
                // 20 and 97, giving the 385dp empty-list height.
                maxHeight.element += (imageWidth + imageMarginTop)
                val painter: Painter = painterResource(id = R.drawable.search_pic)
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = Modifier
                        .size(imageWidth)
                        .constrainAs(imageRef, remember(wifiRef, imageMarginTop) {
                            WifiImageConstraints(wifiRef, imageMarginTop)
                        }),
                    contentScale = ContentScale.FillBounds
                )
                val mainTitleHeight = 20.dp
                // 16dp margin plus the 20dp title height brings the total to 268dp.
                maxHeight.element += (16.dp + mainTitleHeight)
                Text(
                    text = stringResource(id = R.string.search_tip_one),
                    modifier = Modifier.constrainAs(titleRef) {
                        top.linkTo(imageRef.bottom, 16.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        height = Dimension.value(mainTitleHeight)
                    },
                    color = KKColor.getTextColor1(),
                    fontSize = ThemeSizes.textSize(16),
                    fontWeight = FontWeight.Medium,
                )

                val subTitleMarginTop = 6.dp
                // The 14dp subtitle height plus its 6dp margin brings the total to 288dp.
                maxHeight.element += (14.dp + subTitleMarginTop)
                Text(
                    text = stringResource(id = R.string.search_tip_two),
                    modifier = Modifier
                        .constrainAs(subTitleRef) {
                            top.linkTo(titleRef.bottom, subTitleMarginTop)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            height = Dimension.value(14.dp)
                        }
                        .padding(start = 20.dp, end = 20.dp),
                    color = KKColor.getTextColor3(),
                    fontSize = ThemeSizes.textSize(14),
                    textAlign = TextAlign.Center,
                )

                val iconHeight = 58.dp
                val wordHeight = 21.dp
                val iconSpace = 25.dp
                val scanMarginTop = 7.dp
                // 58 + 21 + 25 − 7 = 97dp, which finishes the empty layout at 385dp.
                maxHeight.element += (iconHeight + wordHeight + iconSpace - scanMarginTop)
                Box(
                    modifier = Modifier
                        .constrainAs(iconTextRef) {
                            top.linkTo(subTitleRef.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .padding(top = scanMarginTop)
                        .height(iconHeight),
                    contentAlignment = Alignment.Center,
                ) {
                    IconTextRowLambda()
                }
            } else {
                val searchingSpace = 7.dp
                val searchingRef = createRef()
                // 83 − 7 = 76dp. The same value is passed to the body as searchingBoxHeight, so
                // the box drawn here and the height the body counts for it stay equal.
                val searchingHeight = remember { 83.dp - searchingSpace }
                // 检查中 view
                val isDetecting = searchState.value is DiscoveryState.Searching
                // The searching animation is composed only during discovery. The body then anchors
                // the list below searchingRef instead of the Wi-Fi text.
                if (isDetecting) {
                    SearchingAnim(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(searchingHeight)
                            .constrainAs(searchingRef) {
                                top.linkTo(wifiRef.bottom, 10.dp)
                            },
                    )
                }
                // The body uses this scope to stop the list's scroll from inside its
                // non-suspending nested-scroll callback.
                val coroutineScope = rememberCoroutineScope()

                //列表 view
                val deviceItemHeight = 58.dp // 每个 item 的高度
                // listMaxHeight (201dp) is passed as the body's min and listMinHeight (411dp) as
                // its max, so the body clamps the list height to 201..411.
                val listMaxHeight = 201.dp
                val listMinHeight = 411.dp
                val deviceListSpace = 10.dp
                // The list is empty until the flow emits, which gives fullListHeight 0 and a zero
                // spacing total.
                val deviceListState = model.deviceListFlow.collectAsState(initial = emptyList())

                // 列表项之间的间距总和
                val listSpacingTotal = remember(deviceListState.value.size) {
                    // For an empty list, (0 − 1) × 10 = −10dp is raised to 0. With three devices
                    // it is 20dp.
                    max((deviceListState.value.size - 1) * deviceListSpace, 0.dp)
                }
                // 完整列表的高度
                val fullListHeight = remember(deviceListState.value.size) {
                    // With three devices this is 3 × 58 + 20 = 194dp.
                    deviceListState.value.size * deviceItemHeight + listSpacingTotal
                }
                // 20 − 7 = 13f. It is passed as the body's tipsPaddingTop.
                val titleOffset = remember { 20 - searchingSpace.value }
                val listTopSpace = 13.dp
                // 10 − 2 × 7 = −4dp. The body moves each device up by this amount per index.
                val itemSpaceAdjust = remember { deviceListSpace - 2 * searchingSpace }
                val itemSpaceAdjustTotal = remember(deviceListState.value.size) {
                    // With three devices this is 2 × −4 = −8dp, used as the tip text's vertical
                    // offset. An empty list gives 0.
                    maxOf(deviceListState.value.size - 1, 0) * itemSpaceAdjust
                }

                // Starts false and is shared as the body's isDragging flag. While it is true, the
                // list's pre-scroll consumes all movement.
                val maxHeightState = remember { mutableStateOf(false) }
                val listState = rememberLazyListState()
                // Restarts each time scrolling starts or stops: an overscroll at either end starts a
                // drag of the menu, and the end of scrolling ends it.
                ScrollDragEffect(listState, dragAction, maxHeightState)

                // Providing null removes the overscroll visual effect from the list inside this
                // block.
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    // Arguments are positional and must match the body's constructor order. The
                    // body reads maxHeight here at 22dp and later overwrites it.
                    HasWifiPageContentBody(
                        scope,
                        endTipRef,
                        searchState,
                        searchingRef,
                        wifiRef,
                        listTopSpace.value,
                        listState,
                        dragAction,
                        coroutineScope,
                        maxHeightState,
                        isSwitchTab,
                        model,
                        context,
                        fullListHeight.value,
                        searchingHeight.value,
                        titleOffset,
                        20,
                        10,
                        deviceItemHeight.value,
                        maxHeight,
                        listMaxHeight.value,
                        listMinHeight.value,
                        dragAmount,
                        connectionState,
                        deviceItemHeight.value,
                        searchingSpace.value,
                        deviceListState,
                        itemSpaceAdjust.value,
                        14,
                        itemSpaceAdjustTotal.value,
                    )()
                }
            }
            // This sits after both branches and receives the same maxHeight holder and connection
            // state they used.
            HasWifiPageHeightEffect(maxHeight, dragAmount, onHeightRequest, searchState, connectionState, isSwitchTab)
        }
    }
}

/**
 * Draws the device list column and keeps the page height in totalHeight up to date. Several values
 * arrive under constructor names that differ from their role at the call site (for example,
 * offsetY is a per-item shift and remoteHeight is an item height).
 */
class HasWifiPageContentBody(
    private val constraintScope: ConstraintLayoutScope, private val columnRef: ConstrainedLayoutReference,
    private val searchState: State<DiscoveryState?>, private val searchingRef: ConstrainedLayoutReference,
    private val wifiRef: ConstrainedLayoutReference, private val columnPaddingTop: Float,
    private val lazyColumnState: LazyListState, private val dragAction: DragAction,
    private val coroutineScope: CoroutineScope, private val isDragging: MutableState<Boolean>,
    private val remoteState: State<Boolean>, private val model: SmartControlViewModel,
    private val context: Context, private val devicesHeight: Float,
    private val searchingBoxHeight: Float, private val tipsPaddingTop: Float,
    private val tipsLineHeight: Int, private val tipsPaddingBottom: Int,
    private val remoteHeight: Float, private val totalHeight: Ref.ObjectRef<Dp>,
    private val min: Float, private val max: Float,
    private val dragAmount: () -> Dp, private val connectState: State<ConnectionState?>,
    private val visibleHeight: Float, private val blurDp: Float,
    private val devices: State<List<DeviceWrapper>>, private val offsetY: Float,
    private val tipsSize: Int, private val tipsOffsetY: Float,
){
    /**
     * Returns nothing useful. The call only composes the list and its callbacks into the parent
     * constraint scope.
     */
    @Composable
    operator fun invoke()=run{
        val nestedScrollConnection = remember {
            object : NestedScrollConnection {
                /**
                 * This runs before the list consumes a scroll. Returning Offset.Zero leaves the
                 * list to scroll normally when no drag is active.
                 */
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    val dy = available.y
                    if (!isDragging.value) return Offset.Zero
                    // Finger drags pass the full delta to dragAction. Any other source, such as a
                    // fling, stops the list's scroll and passes the delta clamped to ±10, so a
                    // delta of 35 becomes 10.
                    if (source == NestedScrollSource.Drag) dragAction.onDrag(dy)
                    else {
                        coroutineScope.launch { lazyColumnState.stopScroll() }
                        dragAction.onDrag(dy.coerceIn(-10f, 10f))
                    }
                    // The whole delta is reported as consumed, so the list itself does not move
                    // while the drag is active.
                    return available
                }
            }
        }
        // This is recomputed when remoteState changes. It takes the manager's connectedDevice at
        // that moment into its own state, and later changes on the manager are not tracked.
        val remoteDevice = remember(remoteState.value) {
            // Checked locking creates the shared manager at most once across threads before it is
            // dereferenced with !!.
            if (RemoteServerManager.instance == null) {
                synchronized(RemoteServerManager::class.java) {
                    if (RemoteServerManager.instance == null) {
                        RemoteServerManager.instance = RemoteServerManager()
                    }
                }
            }
            val manager = RemoteServerManager.instance!!
            mutableStateOf<DisplayReportVO?>(manager.connectedDevice)
        }
        // The action object is rebuilt whenever the remembered remote report changes.
        val lanDeviceActions = remember(remoteDevice.value) {
            DeviceActionWrapper(onTap = { item ->
                    if (remoteState.value) {
                        remoteDevice.value?.let { report ->
                            ScreenShareManager.InstanceHolder.INSTANCE.run { if (isMirroring) stopMirror() }
                            if (RemoteServerManager.instance == null) {
                                synchronized(RemoteServerManager::class.java) {
                                    if (RemoteServerManager.instance == null) {
                                        RemoteServerManager.instance = RemoteServerManager()
                                    }
                                }
                            }
                            val manager = RemoteServerManager.instance!!
                            val displayCode = report.displayDevice.displayCode
                            // The manager is marked not connected, then a ConnectionTask with the
                            // display code and 0 is queued on its executor.
                            manager.updateConnectionState(false)
                            manager.executor.submit(ConnectionTask(manager, displayCode, 0))
                        }
                    }
                    model.connect(context, item, false)
                },
                onDisconnectTap = { model.disconnect(context, false) }
            )
        }
        // The remote box's Disconnect tears down that remote link in the same order as above.
        val remoteDeviceActions = remember(remoteDevice.value) {
            // Tapping the remote box does nothing; only its disconnect action acts.
            DeviceActionWrapper(onTap = { }, onDisconnectTap = {
                remoteDevice.value?.let { report ->
                    ScreenShareManager.InstanceHolder.INSTANCE.run { if (isMirroring) stopMirror() }
                    if (RemoteServerManager.instance == null) {
                        synchronized(RemoteServerManager::class.java) {
                            if (RemoteServerManager.instance == null) {
                                RemoteServerManager.instance = RemoteServerManager()
                            }
                        }
                    }
                    val manager = RemoteServerManager.instance!!
                    val displayCode = report.displayDevice.displayCode
                    manager.updateConnectionState(false)
                    manager.executor.submit(ConnectionTask(manager, displayCode, 0))
                }
            })
        }
        // Height reported before this page's share, kept so repeated list builder passes start from it.
        val baseHeight = remember(totalHeight) { totalHeight.element }
        with(constraintScope){
            LazyColumn(modifier = Modifier
                .constrainAs(columnRef) {
                    // The list hangs below the searching box while discovery runs, and otherwise
                    // 13dp below the Wi-Fi text.
                    if (searchState.value is DiscoveryState.Searching) {
                        top.linkTo(searchingRef.bottom)
                    } else {
                        top.linkTo(wifiRef.bottom, columnPaddingTop.dp)
                    }
                    width = Dimension.matchParent
                    bottom.linkTo(parent.bottom)
                    // The list's height spans from that top anchor down to the parent's bottom.
                    height = Dimension.fillToConstraints
                }.nestedScroll(nestedScrollConnection),
                state = lazyColumnState,
                horizontalAlignment = Alignment.CenterHorizontally) {
                item {
                    AnimatedVisibility(
                        visible = (connectState.value !is ConnectionState.Connected && remoteState.value),
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()) {
                        RemoteDeviceBoxWrapper(Modifier, remoteDevice.value!!, visibleHeight.dp, blurDp.dp, remoteDeviceActions)
                    }
                }
                // Each device is shifted up by 4dp more than the one before: index 0 by −4dp,
                // index 2 by −12dp.
                itemsIndexed(items = devices.value, key = { _, item -> item.hashCode() }) { index, item ->
                    DeviceBoxWrapper(Modifier.offset(y = (offsetY * (index + 1)).dp), item, visibleHeight.dp, blurDp.dp, lanDeviceActions)
                }
                item {
                    AnimatedVisibility(
                        visible = (connectState.value !is ConnectionState.Connected && !remoteState.value),
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()
                    ) {
                        // 9dp plus −4dp per device, so with three devices the box moves −3dp.
                        RemoteConnectionBox(Modifier.offset(y = (9.dp + (offsetY * devices.value.size).dp)),
                            7.dp,
                            remoteHeight.dp
                        )
                    }
                }
                // For three devices, not searching and not Connected: 43 + (194 + 13) + 77 = 327.
                // For no devices while Connected: 43 + 0 + 13 = 56.
                val totalDropHeight =
                    (tipsPaddingTop + tipsLineHeight + tipsPaddingBottom) +
                            (devicesHeight + (if (searchState.value is DiscoveryState.Searching) searchingBoxHeight else columnPaddingTop)) +
                            (if (connectState.value !is ConnectionState.Connected) 19.0f + remoteHeight else 0f)
                // Sets the shared total to the base plus this page's height, clamped to [min, max]. With min =
                // 200 and max = 600, a drop height of 150 adds 200 and one of 700 adds 600. This
                // runs on every pass of the list builder.
                run { totalHeight.element = baseHeight + min(max(totalDropHeight, min), max).dp }
                // If the content falls short of min, a spacer fills the gap. For 56 against 201,
                // this adds 145dp.
                if (totalDropHeight < min) {
                    item {
                        Spacer(modifier = Modifier.height((min - totalDropHeight).dp))
                    }
                }
                // While the drag amount is positive, a spacer grows with it up to the room left
                // above max. With max 411 and drag 50, content 327 gets 50dp, and content 450 gets
                // 11dp.
                val drag = dragAmount().value
                if(drag>0f){
                    (max+drag-totalDropHeight).let { remaining -> if (remaining>0) {
                        item {
                            Spacer(modifier = Modifier.height(min(remaining,drag).dp))
                        }
                    }}
                }
                // The help text always ends the list. Tapping it starts QuestionActivity from the
                // supplied context.
                item {
                    Text(
                        text = stringResource(R.string.ir_question),
                        modifier = Modifier.pointerInput(Unit) {
                            detectTapGestures(
                                onTap = { context.startActivity(Intent(context, QuestionActivity::class.java)) }
                            )
                        }.offset(y = tipsOffsetY.dp)
                            .padding(top = max(this@HasWifiPageContentBody.tipsPaddingTop, 0f).dp,
                                bottom = max(this@HasWifiPageContentBody.tipsPaddingBottom,0).dp),
                        color = RefColors.getColorRes(R.color.BrandColor1),
                        fontSize = ThemeSizes.textSize(tipsSize),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
