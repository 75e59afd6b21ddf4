/*
 * Hosts the app's Compose screen and puts two one-time gates in front of it. The first is a
 * privacy bottom sheet, shown until the stored privacy version reaches 1. The second is a
 * tap-through sequence of guide images, shown until the stored home guide version reaches 1. Both
 * versions live in the private "main_activity" preferences. After both gates, MainContent renders
 * and an about dialog may appear. Home intents are handled unless NetworkUtil reports a forced
 * state, and their extras stay in startAction, filePath and uri until onPause clears them.
 */
package com.selnolix.yimultiscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.lifecycle.lifecycleScope
import com.selnolix.yimultiscreen.person.about.AboutDialog
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet
import com.selnolix.yimultiscreen.ui.theme.ThemeDefinitions.MyApplicationTheme
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import kotlinx.coroutines.launch
import app.online.NetworkUtil
import app.ui.StatusBarHelper

class MainActivity : Hilt_MainActivity() {

    /**
     * Obtained lazily through viewModels(), so it is scoped to this activity and survives
     * configuration changes.
     */
    val viewModel: SmartControlViewModel by viewModels()

    val logTag = "MainActivity"
    /**
     * Acts only on the custom home action; any other action, or a null intent, leaves navigation
     * and the stored extras untouched. On a match it switches the view model to the main target
     * and copies the extras.
     */
    fun handleHomeIntent(intent: Intent?) {
        if (intent?.action == "intent.action.yimultiscreen.HOME") {
            viewModel.updateState(NavTarget.NavTargetMain)
            startAction = intent?.getStringExtra("startAction")
            filePath = intent?.getStringExtra("filePath")
            uri = intent?.data
            Log.d(logTag, "onDisconnectAccidentally: startAction=$startAction filePath=$filePath uri=$uri")
        }
    }

    /**
     * Written only by handleHomeIntent and reset in onPause, so they describe the latest home
     * intent until the activity pauses.
     */
    var startAction: String? = null
    var filePath: String? = null
    var uri: Uri? = null

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "api = ${Build.VERSION.SDK_INT}")

        // Runs in lifecycleScope, so loading is cancelled with the activity and proceeds alongside
        // the content setup below.
        lifecycleScope.launch {
            DeviceListLoader(this@MainActivity).load()
        }

        setContent {
            val fontScale = LocalDensity.current.fontScale
            val dm = LocalContext.current.resources.displayMetrics
            val density = LocalDensity.current.density
            Log.d("DensityTrace", "fontScale=$fontScale widthPixels=${dm.widthPixels} heightPixels=${dm.heightPixels} width=${ThemeSizes.screenWidthDp()} height=${Resources.getSystem().displayMetrics.heightPixels / Resources.getSystem().displayMetrics.density} density=$density")
            MyApplicationTheme {
                // Rebuilds Density from the density and fontScale read above, so descendants see
                // exactly the values that were logged.
                CompositionLocalProvider(LocalDensity provides Density(density, fontScale)) {
                    // Remembered only across recompositions, not activity recreation. While false,
                    // the Surface shows nothing.
                    val isActive = remember { mutableStateOf(false)}
                    // Keyed on Unit, so the privacy check runs once when this composition starts.
                    LaunchedEffect(Unit) {
                        val context = this@MainActivity.baseContext
                        val fragmentManager = this@MainActivity.supportFragmentManager
                        val onAgree = { isActive.value = true }
                        Log.d("PrivacyDialog", "PrivacyGuide: \u521b\u5efa\u9690\u79c1\u534f\u8bae\u5f39\u7a97")
                        val sharedPreferences = context.getSharedPreferences("main_activity", Context.MODE_PRIVATE)
                        // 隐私协议版本未确认时弹出隐私协议, 否则直接进入
                        if (sharedPreferences.getInt("privacy_guide_version", 0) < 1) {
                            // The sheet receives the preferences, onAgree and the key, so
                            // recording agreement and unlocking the content both happen through
                            // MarkGuideSeenAction.
                            PrivacyBottomSheet(
                                MarkGuideSeenAction(sharedPreferences, onAgree, "privacy_guide_version")
                            ).show(fragmentManager, "")
                        } else {
                            onAgree()
                        }
                    }
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = Color.Transparent
                    ) {
                        if (isActive.value) {

                        // 引导页逻辑 确定进入mainContent
                        val screenIndex = remember { mutableStateOf(0) }

                        // Remembered so the same list instance is handed to the tap handler on
                        // every recomposition.
                        val backgrounds = remember {
                            listOf(
                                R.drawable.home_guide_bg_1,
                                R.drawable.home_guide_bg_2,
                                R.drawable.home_guide_bg_3,
                                R.drawable.home_guide_bg_5
                            )
                        }
                        val currentVersion = LocalContext.current.getSharedPreferences(
                            "main_activity",
                            Context.MODE_PRIVATE
                        )
                        // Re-read on each recomposition; once the stored value is 1 or more, later
                        // launches skip the guide entirely.
                        val isVersionMatch =
                            currentVersion.getInt("home_guide_version", 0) >= 1
                        // With four images, screenIndex 0 to 3 shows a guide page. When it reaches
                        // 4, MainContent appears even if the version has not been written.
                        if (screenIndex.value < backgrounds.size && !isVersionMatch) {

                            Box(
                                Modifier
                                    .fillMaxSize()
                                    .pointerInput(Unit) {
                                        // The tap handler owns advancing screenIndex and writing
                                        // the version key. pointerInput(Unit) keeps one detector
                                        // across recompositions.
                                        HomeGuideTapScope(
                                            screenIndex,
                                            backgrounds,
                                            currentVersion,
                                            "home_guide_version"
                                        ).detect(this)
                                    }
                            ) {
                                // Indexing is safe here because the enclosing check guarantees
                                // screenIndex is below backgrounds.size.
                                Image(
                                    painter = painterResource(backgrounds[screenIndex.value]),
                                    contentDescription = "",
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.FillBounds,
                                )
                            }
                        } else {
                            Log.d(logTag, "onCreate: go MainContent $viewModel")
                            MainContent()
                            // Runs once when this branch enters composition, after MainContent is
                            // first composed.
                            LaunchedEffect(Unit) {
                                if (NetworkUtil.shouldShowAbout(this@MainActivity.applicationContext)) {
                                    val aboutDialog = AboutDialog(this@MainActivity)
                                    // In the forced state the dialog cannot be dismissed by back
                                    // or outside taps.
                                    if (NetworkUtil.isForced(this@MainActivity.applicationContext)) {
                                        aboutDialog.setCancelable(false)
                                    } else {
                                        aboutDialog.setCancelable(true)
                                    }
                                    aboutDialog.show()
                                }
                                // Queried again after the dialog; when forced, the launching
                                // intent is never turned into navigation.
                                val forced = NetworkUtil.isForced(this@MainActivity.applicationContext)
                                // Uses the activity's current intent, which is the launching one,
                                // since onNewIntent does not call setIntent.
                                if (!forced) handleHomeIntent(intent)
                            }
                        }}

                    }
                }
            }
        }

        val decorView = window.decorView
        StatusBarHelper.applyEdgeToEdge(this, decorView, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        // New intents are handled directly here, because the intent property still holds the
        // original launch intent.
        super.onNewIntent(intent)
        val forced = NetworkUtil.isForced(this@MainActivity.applicationContext)
        if (!forced) handleHomeIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // onNewIntent 后设定了 startAction 等，将其都清空
        startAction = null
        filePath = null
        uri = null

    }
}
