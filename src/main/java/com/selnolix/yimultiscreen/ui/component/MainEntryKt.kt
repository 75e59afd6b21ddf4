/*
 * Builds the main cast screen as Compose UI: a fading column holding a screen-casting action
 * panel, a caption, and a row of five content-sharing actions. Both panels observe cast state and
 * cast-only state from BusinessManager LiveData, plus connection state from SmartControlViewModel.
 * They hand those State objects, not plain values, to click-handler objects, so the handlers hold
 * the observed state itself. openScreenControl runs a chain of checks and launches
 * ScreenControlActivity only when every check passes.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import business.BusinessManager
import util.ToastUtils
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.tool.screen.share.ScreenShareManager
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.component.cast.CastContentData
import com.selnolix.yimultiscreen.ui.component.cast.CastContent
import com.selnolix.yimultiscreen.ui.component.cast.CastScreen
import com.selnolix.yimultiscreen.ui.component.cast.CastScreenAction
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

/**
 * Declared on BoxScope so the animated container can align itself to the top of the parent Box.
 * Showing and hiding depend only on visibleState, whose current and target values drive the fade.
 * onChangeState is not used here and is passed straight through to CastScreenWidget.
 */
@Composable
fun BoxScope.MainEntry(
    visibleState: MutableTransitionState<Boolean>,
    onChangeState: () -> Unit,
) {
    AnimatedVisibility(
        visibleState = visibleState,
        modifier = Modifier
            .align(Alignment.TopCenter)
            .fillMaxSize(),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier.align(Alignment.TopCenter),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The 12dp spacer plus the column's 20dp spacedBy gap puts 32dp between the top
                // edge and the cast panel.
                Spacer(modifier = Modifier.size(12.dp))
                CastScreenWidget(onChangeState = onChangeState)
                Text(
                    text = stringResource(R.string.media_cast_pull),
                    fontSize = ThemeSizes.textSize(16),
                    fontWeight = FontWeight.W400,
                    color = RefColors.getColorRes(R.color.TextColor1),
                    modifier = Modifier
                        .align(Alignment.Start)
                        .padding(start = 17.dp)
                )
                // The log runs every time this column recomposes, not just once, so it appears
                // repeatedly while the screen is shown.
                Log.d("MainEntry", "MainEntry: go CastContentWidget $visibleState")
                CastContentWidget()
            }
        }

    }
}

@Composable
fun CastContentWidget(
    model: SmartControlViewModel = viewModel(),
) {
    val context = LocalContext.current
    // The observeAsState defaults apply until the LiveData first emits: cast state counts as true,
    // cast-only as false and connection as false. So the items first render at full opacity.
    val state = BusinessManager.getInstance().castState.observeAsState(true)
    val broadcast = BusinessManager.getInstance().castOnlyState.observeAsState(false)
    val connectStatus = model.getConnectionLiveData().observeAsState(false)
    Log.d("CastContentWidget", "CastContentWidget: $state")
    // Keys are state.value and connectStatus.value, so the list is rebuilt only when one of those
    // changes; a change in broadcast alone does not rebuild it. The handlers receive the State
    // wrappers rather than snapshot values, along with the context captured at build time.
    val list = remember(state.value, connectStatus.value) {
        // Every item gets the same text opacity rule: 0.4 when connected or when cast state is
        // anything but true, otherwise 1.0. For example, connected false and state true gives 1.0.
        // State null gives 0.4, because null != true.
        mutableListOf<CastContentData>().also { list ->
            list.add(
                CastContentData(
                    image = if (connectStatus.value == true) R.drawable.screen_shot_connect else R.drawable.screen_shot,
                    title = context.getString(R.string.clip_screen),
                    textAlpha = if (connectStatus.value == true || (state.value != true)) {
                        0.4f
                    } else {
                        1.0f
                    },
                    onClick = ScreenShotClickHandler(connectStatus, context, model)
                )

            ); list.add(
                CastContentData(
                    image = if (connectStatus.value == true || state.value != true) R.drawable.button_mediacast_receive_active else R.drawable.button_mediacast_receive_connect,
                    title = context.getString(R.string.share_image),
                    textAlpha = if (connectStatus.value == true || (state.value != true)) {
                        0.4f
                    } else {
                        1.0f
                    },
                    onClick = CastDirClickHandler(connectStatus, context, model, state, broadcast)
                ),
            );
            // Items two to four choose their drawable with the same test as the opacity: the
            // "active" drawable when connected or cast state is not true, and the "connect"
            // drawable otherwise. The first and last items change their image only with the
            // connection state.
            list.add(
                CastContentData(
                    image = if (connectStatus.value == true || state.value != true) R.drawable.button_mediacast_send_active else R.drawable.button_mediacast_send_connect,

                    title = context.getString(R.string.share_video),
                    textAlpha = if (connectStatus.value == true || (state.value != true)) {
                        0.4f
                    } else {
                        1.0f
                    },
                    onClick = ShareDirClickHandler(connectStatus, context, model, state, broadcast)
                )
            );
            list.add(
                CastContentData(
                    image = if (connectStatus.value == true || state.value != true) R.drawable.button_mediacast_media_active else R.drawable.button_mediacast_media_connect,
                    title = context.getString(R.string.share_doc),
                    textAlpha = if (connectStatus.value == true || (state.value != true)) {
                        0.4f
                    } else {
                        1.0f
                    },
                    onClick = CastButtonClick(connectStatus, context, model, state, broadcast)
                )
            ); list.add(
                CastContentData(
                    image = if (connectStatus.value == true) R.drawable.install_connect else R.drawable.install,
                    title = context.getString(R.string.share_app),
                    textAlpha = if (connectStatus.value == true || (state.value != true)) {
                        0.4f
                    } else {
                        1.0f
                    },
                    onClick = InstallButtonClick(connectStatus, context, model)
                )
            )
        }
    }
    // The content strip has a fixed height of 208dp and a 16dp inset on each side.
    CastContent(
        modifier = Modifier
            .fillMaxWidth()
            .height(208.dp)
            .padding(horizontal = 16.dp), content = list
    )
}


@Composable
fun CastScreenWidget(
    model: SmartControlViewModel = viewModel(),
    onChangeState: () -> Unit,
) {
    val context = LocalContext.current
    val state = BusinessManager.getInstance().castState.observeAsState(true)
    val broadcast = BusinessManager.getInstance().castOnlyState.observeAsState(false)
    val connectStatus = model.getConnectionLiveData().observeAsState(false)

    // remember has no keys, so the four handlers are built once for this composable's lifetime and
    // keep the first context and onChangeState they receive. Current cast and connection status
    // reach them only through the State objects they were given.
    val castScreenData = remember {
        CastScreenAction(
            onMirrorToDevice = ScreenShareClick(
                model = model,
                castState = state,
                context = context,
                castOnlyState = broadcast,
                remoteState = connectStatus
            ),
            onMirrorToPhone = RemoteGuardClick(
                remoteState = connectStatus,
                context = context,
                model = model
            ),
            onRemoteDesk = ScreenControlClick(
                model = model,
                context = context,
                remoteState = connectStatus
            ),
            onController = RemoteToggleAction(
                remoteState = connectStatus,
                context = context,
                model = model,
                onChangeState = onChangeState
            ),
        )
    }
    // Unlike the content strip, the action panel is 300dp tall; the view model is passed in
    // directly as well.
    CastScreen(
        modifier = Modifier
            .height(300.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        action = castScreenData,
        model = model
    )
}

/**
 * 开启远控屏
 */
fun openScreenControl(context: Context) {
    // The comparison with == true treats a null LiveData value the same as not allowed, so it
    // falls through to the not_support_tip toast.
    if (BusinessManager.getInstance().mirrorToPhoneAllowed.value == true) {
        // The order of the checks matters: a pending permission request is reported first. An
        // active mirroring session comes next, and only when neither applies does the activity
        // start.
        if (ScreenShareManager.InstanceHolder.INSTANCE.permissionPending) {
            ToastUtils.show(context, R.string.permission_pending)
        } else if (ScreenShareManager.InstanceHolder.INSTANCE.isMirroring) {
            ToastUtils.show(
                context, R.string.mirror_on
            )
        } else {
            val intent = Intent(context, ScreenControlActivity::class.java)
            // The activity receives the "protocol" extra set to "local".
            intent.putExtra("protocol", "local")
            // The launch goes through ContextCompat with null options, using whichever context the
            // caller passed in.
            ContextCompat.startActivity(context, intent, null)
        }
    } else {
        ToastUtils.show(context, R.string.not_support_tip)
    }
}
