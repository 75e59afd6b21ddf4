/*
 * Shows a remote-control screen and closes it once a display connects through the shared
 * RemoteServerManager. A flow collector keeps the latest device list from the view model. A
 * controller callback registered with the manager matches each connected display against that list
 * by serial number. On a match it resets the manager's connection state, submits a ConnectionTask,
 * asks the view model to connect and shows a toast. The callback is registered at the end of
 * onCreate and removed in onDestroy.
 */
package com.selnolix.yimultiscreen.remote

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.lifecycleScope
import com.selnolix.networklibrary.api.Device
import com.selnolix.yimultiscreen.DeviceWrapper
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.theme.ThemeDefinitions.MyApplicationTheme
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.remote.ConnectionTask
import app.remote.DefaultControllerCallback
import app.remote.RemoteServerManager
import app.ui.StatusBarHelper

@AndroidEntryPoint
class RemoteActivity : Hilt_RemoteActivity() {

    /**
     * Created lazily through the activity's ViewModelProvider on first access, so it survives
     * configuration changes.
     */
    private val viewModel: SmartControlViewModel by viewModels()
    /**
     * Assigned once in onCreate just before registration; onDestroy reads it to unregister.
     */
    lateinit var displayCallback: DefaultControllerCallback
    /**
     * Replaced whole on each flow emission. It starts empty, so a display that connects before the
     * first emission finds no match, and the activity only sets the loading state and finishes.
     */
    private var devices: List<DeviceWrapper> = emptyList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyApplicationTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.Transparent
                ) {
                    // The background drawable is stretched to the full box at 55% opacity.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .paint(
                                painter = painterResource(id = R.drawable.bg_remote),
                                contentScale = ContentScale.FillBounds,  // 适应全屏
                                alpha = 0.55F
                            )
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The back action only finishes this activity.
                            TitleBar(backClick = { finish() })
                            CodeCast()
                        }

                    }


                }
            }
        }
        StatusBarHelper.applyEdgeToEdge(this, window.decorView, 0)
        Log.d("RemoteActivity", "onCreate: ${Resources.getSystem().displayMetrics}")
        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.getDevicesFlow().collect {
                Log.d("RemoteActivity", "onCreate: " + it)
                devices = it
            }
        }

        displayCallback = object : DefaultControllerCallback() {
            override fun onDisplayConnected(
                display: DisplayDeviceVO?,
                deviceVO: ControllerDeviceVO?
            ) {
                Log.d("RemoteActivity", "onDisplayConnected: $display")
                // Find the known device whose serial number matches the connected display
                val deviceWrapper = devices.find { deviceWrapper ->
                    val device = deviceWrapper.device
                    // Only SDK9 devices carry a serialNumber to compare; any other device type
                    // never matches. If display is null, the comparison is against null.
                    if (device is Device.SDK9) {
                        device.serialNumber == display?.displayDeviceId
                    } else {
                        false
                    }
                }

                if (deviceWrapper != null) {
                    val manager = RemoteServerManager.getInstance()
                    // Falls back to 0 when display or its displayCode is null.
                    val displayCode = display?.displayCode ?: 0
                    // The connection state is set to false before the task is queued on the
                    // manager's executor, so the task starts from that state.
                    manager.updateConnectionState(false)
                    manager.executor.submit(ConnectionTask(manager, displayCode, 0))
                    // Connects through the view model with the application context, which outlives
                    // this activity.
                    viewModel.connect(
                        applicationContext,
                        deviceWrapper.device,
                        false
                    )

                    // runOnUiThread shows the toast from the main thread, whichever thread
                    // delivers the callback.
                    runOnUiThread {
                        Toast.makeText(
                            this@RemoteActivity,
                            getString(R.string.remote_session_closed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                Log.d("RemoteActivity", "deviceWrapper: $deviceWrapper")
                // postValue can be called off the main thread. The loading state is set and the
                // activity finishes whether or not a device matched.
                viewModel.loadingState.postValue(true)
                finish()
            }

            override fun onDisplayOffline(display: DisplayDeviceVO?) {
            }

            override fun onDisplayReport(displayReport: DisplayReportVO?) {
                Log.d("RemoteActivity", "onDisplayReport: $displayReport")
            }

            // Unlike a connection, an error sets the loading state and shows a toast but leaves
            // the activity open.
            override fun onError(error: CastError) {
                viewModel.loadingState.postValue(true)
                runOnUiThread {
                    Toast.makeText(
                        this@RemoteActivity,
                        getString(R.string.remote_connect_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            override fun onDisplayDisconnected(display: DisplayDeviceVO?) {
            }
        }
        // Registered only after the callback object exists, so the manager never sees an
        // unassigned field.
        RemoteServerManager.getInstance().addCallback(displayCallback)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so the manager stops calling finish or toasts on a
        // destroyed activity.
        RemoteServerManager.getInstance().removeCallback(displayCallback)
        super.onDestroy()
    }
}
