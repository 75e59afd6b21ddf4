/*
 * Picks the body of a ConstraintLayout from three states. A Wi-Fi page appears when Wi-Fi is
 * present. The same page with a not-connected label appears when the network is idle and the
 * remote state is true. Otherwise an animated drag bar shows, but only while the remote state is
 * false. Every body shares one modifier that ties it to a handle reference. That handle is placed
 * relative to the parent reference, which BottomLine binds at the end. invoke must run inside the
 * layout's content, because it creates references from that scope.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.selnolix.networklibrary.api.NetworkState
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.hilt.WifiStateProvider

/**
 * 底部标签栏 ConstraintLayout 内容布局
 * 根据 Wi-Fi 状态、网络状态和远程状态切换主体内容。
 */
class ContentLayout(
    private val scope: ConstraintLayoutScope,
    private val containerHeight: Dp,
    private val menuTransition: Transition<NavTarget>,
    private val dragAction: DragAction,
    private val wifiState: State<WifiStateProvider.WifiState>,
    private val model: SmartControlViewModel,
    private val animateDragAmount: State<Dp>,
    private val dragging: MutableState<Boolean>,
    private val flexibleHeight: MutableState<Dp>,
    private val remoteState: State<Boolean>,
    private val context: Context,
    private val networkState: State<NetworkState>
) {
    @Composable
    operator fun invoke() = with(scope) {
        // parent is not the layout's own parent but a reference that BottomLine binds below; the
        // handle's constraints are built from it.
        val draggableHandle = createRef()
        val parent = createRef()
        val wifiState = this@ContentLayout.wifiState.value
        // remember keyed on the reference keeps one constraint object across recompositions while
        // parent is unchanged.
        val mod = Modifier.constrainAs(draggableHandle, remember(parent) { DraggableBarConstraints(parent) })
        when {
            // Checked first, so HasWifi wins even when the idle-and-remote case also holds; the
            // check also smart-casts wifiState for NetworkNameSupplier.
            wifiState is WifiStateProvider.WifiState.HasWifi -> {
                HasWifiPage(
                    modifier = mod,
                    wifiName = NetworkNameSupplier(wifiState, context),
                    model = model,
                    dragAmount = remember(animateDragAmount) { DragAmountReader(animateDragAmount) },
                    dragAction = dragAction,
                    onHeightRequest = remember(dragging, flexibleHeight) { FlexibleHeightUpdater(flexibleHeight, dragging) },
                )
            }
            networkState.value is NetworkState.Idle && remoteState.value -> {
                HasWifiPage(
                    modifier = mod,
                    wifiName = NotConnectedTextSupplier(context),
                    model = model,
                    dragAmount = remember(animateDragAmount) { DragOffsetReader(animateDragAmount) },
                    dragAction = dragAction,
                    onHeightRequest = remember(dragging, flexibleHeight) { DragHeightUpdater(flexibleHeight, dragging) },
                )
            }
            else -> {
                Log.d("TabBar", "NoWifiPage: ${remoteState.value}")
                // The drag bar animates out when the remote state turns true instead of
                // disappearing at once.
                AnimatedVisibility(visible = remoteState.value.not(), modifier = mod) {
                    AnimatedDragBarContent(dragging, flexibleHeight)
                }
            }
        }
        // 显示底部遮罩
        if (containerHeight > 40.dp && menuTransition.targetState is NavTarget.NavTargetMain) {
            BottomMask(Modifier.constrainAs(createRef(), BottomBarConstraint))
        }
        // Binds the parent reference that the handle above was constrained against.
        BottomLine(Modifier.constrainAs(parent, FillBottomConstraint), dragAction)
    }
}
