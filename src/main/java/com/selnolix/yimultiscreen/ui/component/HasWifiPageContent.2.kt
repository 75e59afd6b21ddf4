package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

/**
 * Content for the connected-Wi-Fi page, composed into a shared ConstraintLayoutScope. It reports
 * its height through onHeightRequest: 385dp with the empty-list layout, 22dp otherwise.
 */
class HasWifiPageContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val model: SmartControlViewModel,
    private val wifiName: () -> String,
    private val dragAction: DragAction,
    private val dragAmount: () -> Unit,
    private val searchState: State<DiscoveryState>,
    private val context: Context,
    private val onHeightRequest: (Dp) -> Unit,
) : @Composable () -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke() {
        // The hash is read before reset so the check at the end can tell whether composing this
        // content changed the scope's helpers.
        val helpersHash = scope.helpersHashCode
        scope.reset()
        with(scope) {
            val wifiRef = createRef()
            val endTipRef = createRef()

            val wifiTextHeight = 20.dp
            val wifiMarginTop = 2.dp

            val connectionState = model.connectionState.collectAsState()

            // Running total for the reported height, starting at 2 + 20 = 22dp for the Wi-Fi line.
            // The empty branch adds to it; the list branch passes it on unchanged.
            var maxHeight: Dp = wifiMarginTop + wifiTextHeight

            // wifi
            Text(
                text = stringResource(id = R.string.wifi_name_connected_by, wifiName()),
                modifier = Modifier
                    .constrainAs(wifiRef, remember(wifiMarginTop, wifiTextHeight) {
                        // Remembered so the same constraint object is reused while the margin and
                        // height stay the same.
                        WifiTextConstraints(wifiMarginTop, wifiTextHeight)
                    })
                    .widthIn(max = 248.dp),
                color = RefColors.getColorRes(R.color.TextColor2),
                fontSize = ThemeSizes.textSp(14),
                lineHeight = ThemeSizes.textSp(20),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            val deviceState = TabBarComposables.readStateValue(searchState)
            // && binds tighter than ||, so empty means a completed search with no devices, or any
            // error.
            val isEmptyDevice =
                (deviceState is DiscoveryState.Complete) && deviceState.devices.isEmpty() || (deviceState is DiscoveryState.Error)

            // False until the LiveData emits, so the empty layout can show before the first value
            // arrives.
            val isSwitchTab = SmartControlViewModel.isSwitchTabLiveData().observeAsState(
                initial = false
            )

            // 空列表图片与文字
            if (isEmptyDevice && !TabBarComposables.readBooleanValue(isSwitchTab)) {
                val (imageRef, titleRef, subTitleRef, iconTextRef) = createRefs()
                //图片大小
                val imageWidth = 157.dp
                val imageMarginTop = 53.dp
                // 157 + 53 = 210dp; the image is square, so its width is also its height.
                maxHeight += (imageWidth + imageMarginTop)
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
                maxHeight += (16.dp + mainTitleHeight)
                Text(
                    text = stringResource(id = R.string.search_tip_one),
                    modifier = Modifier.constrainAs(titleRef) {
                        // This 16dp gap is the one counted into maxHeight above.
                        top.linkTo(imageRef.bottom, 16.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        height = Dimension.value(mainTitleHeight)
                    },
                    color = KKColor.getTextColor1(),
                    fontSize = ThemeSizes.textSp(16),
                    fontWeight = FontWeight.Medium,
                )

                val subTitleMarginTop = 6.dp
                maxHeight += (14.dp + subTitleMarginTop)
                Text(
                    text = stringResource(id = R.string.search_tip_two),
                    modifier = Modifier
                        .constrainAs(subTitleRef) {
                            top.linkTo(titleRef.bottom, subTitleMarginTop)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // Fixed 14dp height, the value counted into maxHeight above.
                            height = Dimension.value(14.dp)
                        }
                        .padding(start = 20.dp, end = 20.dp),
                    color = KKColor.getTextColor3(),
                    fontSize = ThemeSizes.textSp(14),
                    textAlign = TextAlign.Center,
                )

                val iconHeight = 58.dp
                val wordHeight = 21.dp
                val iconSpace = 25.dp
                val scanMarginTop = 7.dp
                // Adds 58 + 21 + 25 - 7 = 97dp, so the empty-state total is 22 + 210 + 36 + 20 +
                // 97 = 385dp.
                maxHeight += (iconHeight + wordHeight + iconSpace - scanMarginTop)
                TabBarComposables.IconTextRowLambda(
                    modifier = Modifier
                        .constrainAs(iconTextRef) {
                            top.linkTo(subTitleRef.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    space = scanMarginTop,
                    imgSize = iconHeight,
                )
            } else {
                val searchingSpace = 7.dp
                val searchingRef = createRef()
                // 83 - 7 = 76dp; remembered without keys because both inputs are constants.
                val searchingHeight = remember { 83.dp - searchingSpace }
                // 检查中 view
                val isDetecting = TabBarComposables.readStateValue(searchState) is DiscoveryState.Searching
                if (isDetecting) {
                    TabBarComposables.searchingAnim(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(searchingHeight)
                            .constrainAs(searchingRef) {
                                // The searching animation fills the width and sits 10dp below the
                                // Wi-Fi text.
                                top.linkTo(wifiRef.bottom, 10.dp)
                            },
                    )
                }
                val coroutineScope = rememberCoroutineScope()

                //列表 view
                val deviceItemHeight = 58.dp // 每个 item 的高度
                val listMaxHeight = 201.dp
                val listMinHeight = 411.dp
                val deviceListSpace = 10.dp
                val deviceListState = model.deviceListFlow.collectAsState(initial = emptyList())

                // 列表项之间的间距总和
                val listSpacingTotal = remember(deviceListState.value.size) {
                    // Gaps between items, clamped so an empty list gives 0dp instead of -10dp.
                    // Three items give 20dp.
                    max((deviceListState.value.size - 1) * deviceListSpace, 0.dp)
                }
                // 完整列表的高度
                val fullListHeight = remember(deviceListState.value.size) {
                    // Three items: 3 × 58 + 20 = 194dp.
                    deviceListState.value.size * deviceItemHeight + listSpacingTotal
                }
                // A plain Float, not Dp: 20 - 7 = 13.
                val titleOffset = remember { 20 - searchingSpace.value }
                val listTopSpace = 13.dp
                // 10 - 14 = -4dp, so this adjustment shrinks the spacing.
                val itemSpaceAdjust = remember { deviceListSpace - 2 * searchingSpace }
                val itemSpaceAdjustTotal = remember(deviceListState.value.size) {
                    // One adjustment per gap; three items give -8dp, an empty list 0dp.
                    maxOf(deviceListState.value.size - 1, 0) * itemSpaceAdjust
                }

                val maxHeightState = remember { mutableStateOf(false) }
                val listState = rememberLazyListState()
                // Restarts each time scrolling starts or stops, passing the list state and
                // maxHeightState to dragAction.
                LaunchedEffect(listState.isScrollInProgress) {
                    dragAction.onDrag(listState, maxHeightState)
                }

                // The overscroll effect is turned off for everything inside the body.
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    HasWifiPageContentBody(
                        scope,
                        endTipRef,
                        searchState,
                        searchingRef,
                        wifiRef,
                        listTopSpace,
                        listState,
                        dragAction,
                        coroutineScope,
                        maxHeightState,
                        isSwitchTab,
                        model,
                        context,
                        fullListHeight,
                        searchingHeight,
                        titleOffset,
                        20,
                        10,
                        deviceItemHeight,
                        maxHeight,
                        listMaxHeight,
                        listMinHeight,
                        dragAmount,
                        connectionState,
                        deviceItemHeight,
                        searchingSpace,
                        deviceListState,
                        itemSpaceAdjust,
                        14,
                        itemSpaceAdjustTotal,
                    )
                }
            }
            // dragAmount is a lambda, so passing a new instance also re-runs this effect.
            LaunchedEffect(
                maxHeight,
                dragAmount,
                TabBarComposables.readStateValue(searchState),
                connectionState.value,
                TabBarComposables.readBooleanValue(isSwitchTab)
            ) {
                // 相关状态变化时，重新报告高度
                onHeightRequest(maxHeight)
            }
        }
        // Notify only when the helpers differ from those recorded before reset.
        if (scope.helpersHashCode != helpersHash) {
            onHelpersChanged()
        }
    }
}
