/*
 * Builds the app's main screen in Compose. It switches between a main entry view and a smart
 * controller panel, and it shows a one-time, tap-through guide over the controller. A local screen
 * value drives two MutableTransitionState objects through a LaunchedEffect. The child composables
 * read those states to animate in or out. The guide records in shared preferences that it was
 * finished, so it is not shown again.
 */
package com.selnolix.yimultiscreen

import android.content.Context
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selnolix.yimultiscreen.ui.component.ControllerEntry
import com.selnolix.yimultiscreen.ui.component.MainEntry
import com.selnolix.yimultiscreen.ui.component.MainTabBar
import com.selnolix.yimultiscreen.ui.component.smart_controller.SmartControllerPanel
import com.selnolix.yimultiscreen.ui.theme.RefColors

/**
 * Shows the guide images one at a time, and each tap moves to the next image.
 */
@Composable
fun ControllerGuide(
    visibleState: MutableTransitionState<Boolean>,
) {
    val context = LocalContext.current
    val sp = context.getSharedPreferences("main_activity", Context.MODE_PRIVATE)
    // A stored value of 0, which is also the default, means the guide was never finished. Any
    // value of 1 or more hides it.
    var version = sp.getInt("controller_guide_version", 0)
    var index by remember { mutableStateOf(0) }
    // Each pair holds a drawable and how far that image is lifted above the bottom edge. The lift
    // applies after navigation bar padding, so the second image is drawn 152.dp higher.
    val imgs = remember {
        listOf(
            R.drawable.smart_controller_guide1 to 62.dp,
            R.drawable.smart_controller_guide2 to 152.dp,
        )
    }
    // Draws nothing when the guide was finished earlier, when the controller is not targeted to
    // show, or when the last image has already been passed.
    if (version >= 1 || !visibleState.targetState || index >= imgs.size) {
        return
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(RefColors.getColorRes(R.color.CoverColor1))
            .padding(start = 5.dp)
            .pointerInput(Unit) {
                detectTapGestures {
                    // With two images, the second tap makes index 2, which equals the list size.
                    // That saves version 1, and the next composition returns early at the check
                    // above.
                    index += 1
                    if (index >= imgs.size) {
                        with(sp.edit()) {
                            putInt("controller_guide_version", 1)
                            apply()
                        }
                    }
                }
            },
    ) {
        // The index is always in range here because of the early return above.
        Image(
            painterResource(imgs[index].first),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .navigationBarsPadding()
                .offset(y = -imgs[index].second),
            contentScale = ContentScale.FillWidth,
        )
    }
}

@ExperimentalAnimationApi
@Composable
fun MainContent(smartControlViewModel: SmartControlViewModel = viewModel()) {
    val navTarget by smartControlViewModel.stateFlow.collectAsState()
    var screen by remember { mutableStateOf(EntryMode.MainEntry) }
    val mainEntryVisibleState = remember { MutableTransitionState(true) }
    val controllerVisibleState = remember { MutableTransitionState(false) }

    // Enabled only while the controller screen is selected. It returns to the main entry.
    BackHandler(screen == EntryMode.Controller) {
        screen = EntryMode.MainEntry
    }
    // Enabled only when the view model's target is the main target. A back press then asks for the
    // controller target instead.
    BackHandler(navTarget == NavTarget.NavTargetMain) {
        smartControlViewModel.updateState(NavTarget.NavTargetController)
    }

    // 监听 screen 的变化执行动画
    LaunchedEffect(screen) {
        Log.d("ScreenTrace", "screen=${screen.name}")
        // Sets the two target states to opposite values, so the main entry and the controller
        // never both aim to be visible. Any other EntryMode leaves both states as they are.
        when (screen) {
            EntryMode.MainEntry -> {
                mainEntryVisibleState.targetState = true
                controllerVisibleState.targetState = false
            }

            EntryMode.Controller -> {
                mainEntryVisibleState.targetState = false
                controllerVisibleState.targetState = true
            }

            else -> {}
        }
    }
    Box(
        Modifier
            .fillMaxSize()
            .paint(painterResource(R.drawable.bg), contentScale = ContentScale.FillBounds)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 36.dp)
                .systemBarsPadding(),
        ) {
            Log.d("MainActivity", "MainContent: $mainEntryVisibleState")
            // MainEntry and ControllerEntry share one visibility state, so they show and hide
            // together. Either one can open the controller.
            MainEntry(
                visibleState = mainEntryVisibleState,
                onChangeState = { screen = EntryMode.Controller },
            )
            SmartControllerPanel(
                modifier = Modifier.fillMaxSize(),
                visibleState = controllerVisibleState,
                onCloseTap = { screen = EntryMode.MainEntry },
            )
            ControllerEntry(
                visibleState = mainEntryVisibleState,
                onControllerEntryTap = { screen = EntryMode.Controller },
            )
        }
        // 导航栏放到外面，顶部居中显示
        MainTabBar(
            modifier = Modifier.align(Alignment.TopCenter),
            mainEntryVisibleState = mainEntryVisibleState
        )
        // Placed last in the outer Box, so it draws over the content and the tab bar.
        ControllerGuide(controllerVisibleState)
    }
}
