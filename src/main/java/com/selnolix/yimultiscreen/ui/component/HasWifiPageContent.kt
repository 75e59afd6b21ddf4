package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.tool.screen.share.ScreenShareManager
import com.selnolix.yimultiscreen.DeviceWrapper
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.person.question.QuestionActivity
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import app.remote.ConnectionTask
import app.remote.RemoteServerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class HasWifiPageContent(
    private val constraintScope: ConstraintLayoutScope, private val columnRef: ConstrainedLayoutReference,
    private val searchState: State<DiscoveryState?>, private val searchingRef: ConstrainedLayoutReference,
    private val wifiRef: ConstrainedLayoutReference, private val columnPaddingTop: Float,
    private val lazyColumnState: LazyListState, private val dragAction: DragAction,
    private val coroutineScope: CoroutineScope, private val isDragging: MutableState<Boolean>,
    private val remoteState: State<Boolean>, private val model: SmartControlViewModel,
    private val context: Context, private val devicesHeight: Float,
    private val searchingBoxHeight: Float, private val tipsPaddingTop: Float,
    private val tipsLineHeight: Int, private val tipsPaddingBottom: Int,
    private val remoteHeight: Float, private val totalHeight: Ref.FloatRef,
    private val min: Float, private val max: Float,
    private val dragAmount: () -> Dp, private val connectState: State<ConnectionState?>,
    private val visibleHeight: Float, private val blurDp: Float,
    private val devices: State<List<DeviceWrapper>>, private val offsetY: Float,
    private val tipsSize: Int, private val tipsOffsetY: Float,
){
    @Composable
    operator fun invoke()=run{
        val nestedScrollConnection = remember {
            object : NestedScrollConnection {
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    val dy = available.y
                    // Outside a drag, all scroll passes through to the list untouched.
                    if (!isDragging.value) return Offset.Zero
                    if (source == NestedScrollSource.Drag) dragAction.onDrag(dy)
                    else {
                        coroutineScope.launch { lazyColumnState.stopScroll() }
                        dragAction.onDrag(dy.coerceIn(-10f, 10f))
                    }
                    // Consuming the whole offset keeps the list from scrolling while the drag owns
                    // the gesture.
                    return available
                }
            }
        }
        // Re-reads the connected device whenever remoteState changes.
        val remoteDevice = remember(remoteState.value) {
            if (RemoteServerManager.instance == null) {
                // Double-checked creation, so concurrent callers share one RemoteServerManager.
                synchronized(RemoteServerManager::class.java) {
                    if (RemoteServerManager.instance == null) {
                        RemoteServerManager.instance = RemoteServerManager()
                    }
                }
            }
            // Non-null here because the block above assigns it when absent.
            val manager = RemoteServerManager.instance!!
            mutableStateOf<DisplayReportVO?>(manager.connectedDevice)
        }
        // Rebuilt when the remote device changes, so the callbacks capture the current report.
        val callback1 = remember(remoteDevice.value) {
            DeviceActionWrapper(onTap = { model.disconnect(context, false) },
                onDisconnectTap = { item ->
                    if (remoteState.value) {
                        remoteDevice.value?.let { report ->
                            ScreenShareManager.getInstance().run { if (isMirroring) stopMirror() }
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
                    }
                    model.connect(context, item, false)
                }
            )
        }
        // Tapping the remote box tears down that remote link in the same order as above.
        val callback2 = remember(remoteDevice.value) {
            DeviceActionWrapper(onTap = {
                remoteDevice.value?.let { report ->
                    ScreenShareManager.getInstance().run { if (isMirroring) stopMirror() }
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
            }, onDisconnectTap = { })
        }
        with(constraintScope){
            LazyColumn(modifier = Modifier
                .constrainAs(columnRef) {
                    // While searching, the list hangs under the searching box. Otherwise it sits
                    // columnPaddingTop below the wifi row.
                    if (searchState.value is DiscoveryState.Searching) {
                        top.linkTo(searchingRef.bottom)
                    } else {
                        top.linkTo(wifiRef.bottom, columnPaddingTop.dp)
                    }
                    width = Dimension.matchParent
                    bottom.linkTo(parent.bottom)
                    // Height spans from the chosen top anchor to the parent bottom.
                    height = Dimension.fillToConstraints
                }.nestedScroll(nestedScrollConnection),
                state = lazyColumnState,
                horizontalAlignment = Alignment.CenterHorizontally) {
                item {
                    AnimatedVisibility(
                        visible = (connectState.value !is ConnectionState.Connected && remoteState.value),
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()) {
                        // Expects remoteDevice to hold a value whenever remoteState is true. A
                        // null here throws.
                        RemoteDeviceBoxWrapper(Modifier, remoteDevice.value!!, visibleHeight, blurDp, callback2)
                    }
                }
                // Lazy list keys must be unique, so two items with equal hash codes cannot appear
                // together.
                itemsIndexed(items = devices.value, key = { _, item -> item.hashCode() }) { index, item ->
                    DeviceBoxWrapper(Modifier.offset(y = (offsetY * (index + 1)).dp), item, visibleHeight, blurDp, callback1)
                }
                item {
                    AnimatedVisibility(
                        visible = (connectState.value !is ConnectionState.Connected && !remoteState.value),
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()
                    ) {
                        // Placed 9 dp plus one offsetY step per device, below the last shifted
                        // box.
                        RemoteConnectionBox(Modifier.offset(y = (9.dp + (offsetY * devices.value.size).dp)),
                            7.dp,
                            remoteHeight
                        )
                    }
                }
                // Sum of the tips block, the device area with its top gap, and the remote box (19
                // plus remoteHeight) when not connected.
                val totalDropHeight =
                    (tipsPaddingTop + tipsLineHeight + tipsPaddingBottom) +
                            (devicesHeight + (if (searchState.value is DiscoveryState.Searching) searchingBoxHeight else columnPaddingTop)) +
                            (if (connectState.value !is ConnectionState.Connected) 19.0f + remoteHeight else 0f)
                // Adds this page's height to the shared total, clamped to [min, max]. With min =
                // 200 and max = 600, a drop height of 150 adds 200 and one of 700 adds 600. This
                // runs on every pass of the list builder.
                run { totalHeight.element += min(max(totalDropHeight, min), max) }
                // Pads a short list up to min, so the page keeps its minimum height. A drop height
                // of 150 with min = 200 adds a 50 spacer.
                if (totalDropHeight < min) {
                    item {
                        Spacer(modifier = Modifier.height((min - totalDropHeight).dp))
                    }
                }
                // While dragging down, grow the list by the drag, but only into the room left
                // below max. With max = 600 and drag = 40, a drop height of 580 leaves 60 and adds
                // 40. A drop height of 630 leaves 10 and adds 10. A drop height of 640 or more
                // adds nothing.
                val drag = dragAmount().value
                if(drag>0f){
                    (max+drag-totalDropHeight).let { remaining -> if (remaining>0) {
                        item {
                            Spacer(modifier = Modifier.height(min(remaining,drag).dp))
                        }
                    }}
                }
                item {
                    Text(
                        text = stringResource(R.string.ir_question),
                        modifier = Modifier.pointerInput(Unit) {
                            detectTapGestures(
                                onTap = { context.startActivity(Intent(context, QuestionActivity::class.java)) }
                            )
                        }.offset(y = tipsOffsetY.dp)
                            .padding(top = max(this@HasWifiPageContent.tipsPaddingTop, 0f).dp,
                                bottom = max(this@HasWifiPageContent.tipsPaddingBottom,0).dp),
                        color = RefColors.getColorRes(R.color.BrandColor1),
                        fontSize = ThemeSizes.fontSize(tipsSize),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
