/*
 * Builds the animated tab-bar area inside a ConstraintLayout. On entry it refreshes the model and
 * asks for location permissions. Its height is a fixed base plus an animated device-scale value
 * plus an animated drag offset. The drag handlers and ContentLayout share the drag and scale
 * states, so changes made through them resize this area.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.selnolix.networklibrary.api.NetworkState
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.hilt.WifiStateProvider

class TabBarAnimatedContent(
    private val model: SmartControlViewModel,
    private val scope: androidx.constraintlayout.compose.ConstraintLayoutScope,
    private val flexible: androidx.constraintlayout.compose.ConstrainedLayoutReference,
    private val tab: androidx.constraintlayout.compose.ConstrainedLayoutReference,
    private val context: Context,
    private val density: Float,
    private val menuTransition: Transition<NavTarget>,
    private val wifiState: State<WifiStateProvider.WifiState>,
    private val networkState: State<NetworkState>
) {

    @Composable
    fun invoke(visibleScope: AnimatedVisibilityScope) {
        // Keyed on Unit, so it runs once when this content enters composition and is not restarted
        // by recomposition.
        LaunchedEffect(Unit) { ModelRefreshAction(model) }

        // The launcher has to be registered during composition; the result goes to
        // PermissionResultCallback with the same tag, context and model.
        val requestPermissionsLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions(),
            onResult = PermissionResultCallback("WifiState", context, model)
        )

        // Requesting from an effect hands the launcher over after composition, once per entry.
        LaunchedEffect(Unit) { LocationPermissionRequester(context, "WifiState", requestPermissionsLauncher, model) }

        val targetDeviceScaleDp = remember { mutableStateOf(0.dp) }
        // Springs toward the target with stiffness 200, so a jump in the target eases in rather
        // than resizing at once.
        val animatedDeviceScaleDp by animateDpAsState(
            targetValue = targetDeviceScaleDp.value,
            animationSpec = spring(stiffness = 200f),
            label = "height_animation_label"
        )
        val dragOffsetDp = remember { mutableStateOf(0.dp) }

        val animatedDragOffsetDp = animateDpAsState(
            targetValue = dragOffsetDp.value,
            label = "drag_animation_label"
        )

        // For example, a scale of 40 dp and a drag offset of 10 dp give 30 + 40 + 10 = 80 dp;
        // during an animation the sum lags behind the targets.
        val heightDp = 30.dp + animatedDeviceScaleDp + animatedDragOffsetDp.value

        // Reads false until the connection LiveData emits a value.
        val isConnected = model.getConnectionLiveData().observeAsState(false)
        val isDraggingState = remember { mutableStateOf(false) }

        // Remembered without keys, so the handlers keep the model, density and states from the
        // first composition; isDraggingState is also handed to ContentLayout.
        val dragAction = remember {
            DragAction(
                onDragStart = DragStartAction(isDraggingState),
                onDragEnd = DragEndAction(model, dragOffsetDp, isDraggingState),
                onDrag = DragDeltaHandler(density, dragOffsetDp)
            )
        }

        val constrainedModifier = with(scope) {
            // The height changes every frame while animating, but the constrain block is rebuilt
            // only when tab changes.
            Modifier.fillMaxWidth().height(heightDp).constrainAs(
                ref = flexible,
                constrainBlock = remember(tab) { ConstrainBelowTabAlt(tab) }
            )
        }

        ConstraintLayout(modifier = constrainedModifier) {
            // Passes State objects rather than their values so ContentLayout reads current values;
            // the trailing () invokes the built layout.
            ContentLayout(
                this,
                heightDp,
                menuTransition,
                dragAction,
                wifiState,
                model,
                animatedDragOffsetDp,
                isDraggingState,
                targetDeviceScaleDp,
                isConnected,
                context,
                networkState
            )()
        }
    }
}
