package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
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
    private val changedBits: Int,
    private val onHelpersChanged: () -> Unit,
    private val containerHeight: Dp,
    private val menuTransition: Transition<NavTarget>,
    private val dragAction: DragAction,
    private val wifiState: State<WifiStateProvider.WifiState>,
    private val model: SmartControlViewModel,
    private val animateDragAmount: State<Dp>,
    private val dragging: MutableState<Boolean>,
    private val flexibleHeight: MutableState<Dp>,
    private val dirty: Int,
    private val remoteState: State<Boolean>,
    private val context: Context,
    private val networkState: State<NetworkState>
) : (Composer, Int) -> Unit {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the whole body only when the change flags show no input changed and the composer
        // allows skipping.
        if (((changed and 0xB) xor 0x2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Taken before reset so that the comparison at the end can show whether helpers
            // changed during this pass.
            val helpersHash = this.scope.helpersHashCode
            this.scope.reset()
            val draggableHandle = this.scope.createRef()
            // This ref names the bottom line placed further down, not the layout's parent. The
            // handle's constraints are built against it.
            val parent = this.scope.createRef()
            // Every start group needs a matching end group on every branch, or the composition's
            // group structure breaks.
            composer.startReplaceableGroup(31954788)
            val wifiState = this.wifiState.value
            composer.startReplaceableGroup(1157296644)
            val parentChanged = composer.changed(parent)
            var handleConstraints = composer.rememberedValue()
            // Rebuilt only when the ref changes or nothing has been remembered yet; otherwise the
            // same constraints object is reused.
            if (parentChanged || handleConstraints === Composer.Empty) {
                handleConstraints = DraggableBarConstraints(parent)
                composer.updateRememberedValue(handleConstraints)
            }
            composer.endReplaceableGroup()
            val mod = with(this.scope) {
                Modifier.constrainAs(
                    draggableHandle,
                    handleConstraints as DraggableBarConstraints
                )
            }
            when {
                // Wi-Fi takes priority over the network and remote checks below.
                wifiState is WifiStateProvider.WifiState.HasWifi -> {
                    composer.startReplaceableGroup(-1606540730)
                    val value = NetworkNameSupplier(wifiState, this.context)
                    val argOffset = this.model
                    composer.startReplaceableGroup(1157296644)
                    val dragAmountChanged = composer.changed(this.animateDragAmount)
                    var dragOffsetReader = composer.rememberedValue()
                    if (dragAmountChanged || dragOffsetReader === Composer.Empty) {
                        dragOffsetReader = DragAmountReader(this.animateDragAmount)
                        composer.updateRememberedValue(dragOffsetReader)
                    }
                    composer.endReplaceableGroup()
                    val action = this.dragAction
                    composer.startReplaceableGroup(511388516)
                    // Either key changing rebuilds the updater, so it never holds a stale state
                    // object.
                    val heightKeysChanged = composer.changed(this.dragging) or composer.changed(this.flexibleHeight)
                    var updater = composer.rememberedValue()
                    if (heightKeysChanged || updater === Composer.Empty) {
                        updater = FlexibleHeightUpdater(this.flexibleHeight, this.dragging)
                        composer.updateRememberedValue(updater)
                    }
                    composer.endReplaceableGroup()
                    HasWifiPage(
                        mod,
                        value,
                        argOffset,
                        dragOffsetReader as DragAmountReader,
                        action,
                        updater as FlexibleHeightUpdater,
                        composer,
                        ((this.dirty shl 3) and 0x380) or 0x6000
                    )
                    composer.endReplaceableGroup()
                }
                // Reached only without Wi-Fi. It reuses HasWifiPage with not-connected text
                // instead of a network name.
                networkState.value is NetworkState.Idle && remoteState.value -> {
                    composer.startReplaceableGroup(-1606540042)
                    val textSupplier = NotConnectedTextSupplier(context)
                    val argOffset2 = model
                    composer.startReplaceableGroup(1157296644)
                    val dragAmountChanged2 = composer.changed(animateDragAmount)
                    var dragOffsetReader2 = composer.rememberedValue()
                    if (dragAmountChanged2 || dragOffsetReader2 === Composer.Empty) {
                        dragOffsetReader2 = DragOffsetReader(animateDragAmount)
                        composer.updateRememberedValue(dragOffsetReader2)
                    }
                    composer.endReplaceableGroup()
                    val action2 = dragAction
                    composer.startReplaceableGroup(511388516)
                    val heightKeysChanged2 = composer.changed(dragging) or composer.changed(flexibleHeight)
                    var updater2 = composer.rememberedValue()
                    if (heightKeysChanged2 || updater2 === Composer.Empty) {
                        updater2 = DragHeightUpdater(flexibleHeight, dragging)
                        composer.updateRememberedValue(updater2)
                    }
                    composer.endReplaceableGroup()
                    HasWifiPage(
                        mod,
                        textSupplier,
                        argOffset2,
                        dragOffsetReader2 as DragOffsetReader,
                        action2,
                        updater2 as DragHeightUpdater,
                        composer,
                        ((dirty shl 3) and 0x380) or 0x6000
                    )
                    composer.endReplaceableGroup()
                }
                else -> {
                    composer.startReplaceableGroup(-1606539470)
                    Log.d("TabBar", "NoWifiPage: ${remoteState.value}")
                    // Visible only when the remote flag is false. Without Wi-Fi, with the flag
                    // true and the network not idle, nothing is shown here.
                    AnimatedVisibility(
                        remoteState.value.not(),
                        null,
                        null,
                        null,
                        null,
                        composableLambda(
                            composer,
                            -2064121930,
                            true,
                            AnimatedDragBarContent(dragging, flexibleHeight)
                        ),
                        composer,
                        196608,
                        30
                    )
                    composer.endReplaceableGroup()
                }
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(31957125)
            // 显示底部遮罩
            if (containerHeight > 40.dp && menuTransition.targetState is NavTarget.NavTargetMain) {
                val bottomModifier = with(this.scope) {
                    Modifier.constrainAs(this.createRef(), BottomBarConstraint)
                }
                BottomMask(bottomModifier, composer, 0)
            }
            composer.endReplaceableGroup()

            val bottomModifier = with(this.scope) {
                // The same ref the drag handle is constrained to, so the handle is positioned
                // relative to this line.
                Modifier.constrainAs(parent, FillBottomConstraint)
            }
            BottomLine(
                bottomModifier,
                dragAction,
                composer,
                48
            )

            // Tells the caller only when the helper set differs from the one seen before reset.
            if (this.scope.helpersHashCode != helpersHash) {
                onHelpersChanged()
            }
        }
    }
}
