/*
 * Runs the DLNA cast screen by reading a media list and cast type from the launching intent, then
 * handing the list to either an image or a video cast fragment in the container. Connection state
 * comes from SearchClient.stateFlow: a connected device's name is shown, and a lost connection
 * opens a ConnectFailDialog. The shared castState from DlnaCastViewModel closes the screen with a
 * toast once it turns false. On destroy, a StopCallback is sent to the current device's
 * AVTransport service.
 */
package com.selnolix.tool.media.dlna

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.anim.ControlClickListener
import app.dispatch.UiActionRunnable
import app.ui.StatusBarHelper
import util.ToastUtils
import com.selnolix.common.BaseActivity
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ActivityDlnaCastBinding
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.launch
import org.jupnp.model.types.UDAServiceType
import java.io.Serializable

class DlnaCastActivity : BaseActivity() {
    internal val TAG = "DlnaCastActivity"

    private lateinit var binding: ActivityDlnaCastBinding
    /**
     * Created on first access through the activity's ViewModelProvider, so the same instance is
     * kept across configuration changes.
     */
    private val viewModel: DlnaCastViewModel by lazy { ViewModelProvider(this).get(DlnaCastViewModel::class.java) }
    /**
     * Filled from the intent in onCreate, and it must be non-null by the time the fragment is
     * built, because both branches use it with a non-null assertion.
     */
    private var mediaList: List<MediaInfo>? = null
    /**
     * Any value other than SCREEN_TYPE_IMAGE selects VideoCastFragment.
     */
    private var screenType = 0

    companion object {
        const val SCREEN_TYPE_IMAGE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dlna_cast)

        binding.apply {
            val layout = binding.clRoot
            StatusBarHelper.setStatusAndNavColor(this@DlnaCastActivity, Color.TRANSPARENT)
            StatusBarHelper.setLightStatusBar(this@DlnaCastActivity, false)
            // 获取布局的 LayoutParams
            val layoutParams = layout.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.let {
                // Posted so it runs on the UI thread after the root view is attached, and skipped
                // when the root's params are not margin params.
                layout.post(UiActionRunnable(layout, it, 5))
            }
            // Intent: media list
            mediaList = intent.getSerializableExtra("screenPhoto") as List<MediaInfo>
            // Falls back to image casting when the extra is absent.
            screenType = intent.getIntExtra("screenType", SCREEN_TYPE_IMAGE)
            Log.d(TAG, "castType: $screenType")

            // dlna connect state
            lifecycleScope.launch {
                // Collection starts once the lifecycle reaches CREATED and is cancelled when it
                // drops below that, so it lasts until onDestroy.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    launch {
                        SearchClient.stateFlow.collect { state ->
                            when (state) {
                                is ConnectionState.Connected -> {
                                    tvDeviceName.text = state.device.name
                                }

                                is ConnectionState.Connecting -> {
                                    Log.d(TAG, "connectState: is connecting")
                                }

                                is ConnectionState.NotConnected -> {
                                    // A new dialog is shown on every NotConnected emission.
                                    ConnectFailDialog().show(supportFragmentManager, "ConnectFailDialog")
                                }
                            }
                        }
                    }
                }
            }

            viewModel.castState.observe(this@DlnaCastActivity) {
                Log.d(TAG, "CastSwitch: $it")
                // Only an explicit false closes the screen, while true or null is just logged.
                if (it == false) {
                    ToastUtils.show(
                        this@DlnaCastActivity,resources.getText(R.string.tv_screen_mirroring_switch_off))
                    this@DlnaCastActivity.finish()
                }
            }

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val fragment = if (screenType == SCREEN_TYPE_IMAGE) {
                ImageCastFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("mediaList", this@DlnaCastActivity.mediaList!! as Serializable)
                    }
                }
            } else {
                VideoCastFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("mediaList", this@DlnaCastActivity.mediaList!! as Serializable)
                    }
                }
            }
            // Replace drops any fragment already in fl_cast_container, so a recreated activity
            // shows a freshly built fragment with the current intent's list.
            fragmentTransaction.replace(R.id.fl_cast_container, fragment)
            fragmentTransaction.commit()

            // click
            btnClose.setOnClickListener(ControlClickListener(this@DlnaCastActivity,4))
        }

    }
    // 重写 onBackPressed 方法，禁止系统返回
    override fun onBackPressed() {
        // 禁用系统返回键
    }

    /**
     * Stops remote playback before teardown, and when DlnaState holds no current device nothing is
     * sent.
     */
    override fun onDestroy() {
        // 在当前设备的 AVTransport 服务上执行 StopCallback
        val currentDevice = DlnaState.currentDevice
        if (currentDevice != null) {
            val avTransportService = currentDevice.device.findService(UDAServiceType("AVTransport"))
            val stopCallback = StopCallback(avTransportService, currentDevice)
            currentDevice.controlPoint.execute(stopCallback)
        }
        super.onDestroy()
    }

}
