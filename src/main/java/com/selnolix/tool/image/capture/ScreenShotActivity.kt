/*
 * Requests a screenshot from a remote device and shows the image that comes back. onCreate adds a
 * packet listener to SearchClient and then sends the request through DataSender. The reply packet
 * carries JSON with a result code and an image URL, and Glide loads that URL into a bitmap. Both
 * the success path and the failure path end by setting the shared ScreenShotViewModel flags. Those
 * flags drive the layout through data binding and reveal the button row through
 * ShowButtonAnimation. The listener sits in a list owned by SearchClient, so onDestroy must remove
 * it.
 */
package com.selnolix.tool.image.capture

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selnolix.common.BaseActivity
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.PacketListener
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ActivityTvscreenshotBinding
import app.anim.ControlClickListener
import app.anim.ViewClickListener
import app.remote2.DataSender
import app.remote2.ServiceHub
import app.ui.StatusBarHelper
import util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ScreenShotActivity : BaseActivity() {
    var screenshot: Bitmap? = null
    companion object {
        const val OK_CODE = 0
        /**
         * Builds a 20-character name from two parts. The first part is the first 16 hex digits of
         * the MD5 of the bitmap's full-quality JPEG bytes. The second part is the last four digits
         * of the current millisecond clock, zero-padded; for example, a clock value ending in
         * ...0042 adds "0042".
         */
        fun generateFileName(activity: ScreenShotActivity, bitmap: Bitmap): String {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            return try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(stream.toByteArray())
                val digest: ByteArray = md5.digest()
                val bi = BigInteger(1, digest)
                // A 16-byte digest gives the pattern "%032x". This keeps leading zero bytes, so
                // the string always has 32 hex digits and substring(0, 16) cannot fail.
                val md5Result = String.format("%0" + (digest.size shl 1) + "x", bi)
                val appendSeconds =
                    String.format("%04d", System.currentTimeMillis() % 10000)
                val hashOfContent = md5Result.substring(0, 16)
                hashOfContent + appendSeconds
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                // Without MD5, the name falls back to the whole millisecond time.
                System.currentTimeMillis().toString()
            }
        }

        /**
         * Shared failure path: it stops the capturing state, marks failure, reveals the buttons,
         * clears any shown image and shows an error toast. It sets LiveData values directly, so it
         * must run on the main thread.
         */
        fun onShotFailed(activity: ScreenShotActivity) {
            activity.run {
                viewModel.isCapturing.value = false
                viewModel.isSuccess.value = false
                // isReady starts as false, so the !! holds. It is set only while still false,
                // because LiveData notifies observers even when the same value is set again, and
                // that would replay the button enter animation.
                if (!viewModel.isReady.value!!) {
                    viewModel.isReady.value = true
                }
                binding.screenshotImage.setImageBitmap(null)
                ToastUtils.showToast(
                    this,
                    resources.getString(R.string.shot_screen_fail)
                )
            }
        }
    }

    /** Last accepted "shoot again" click time (ms), for its debounce. */
    var timeoutMs = 1_000L
    /** Last accepted "save" click time (ms), for its debounce. */
    var intervalMs = 1_000L
    /** Where the last image was saved, shown in the success toast. */
    var mSavedPath: String? = null
    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity is started. The callback ignores the permission result.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    lateinit var viewModel: ScreenShotViewModel
    lateinit var binding: ActivityTvscreenshotBinding
    /**
     * Holds the last "return" value from a reply; OK_CODE (0) means the device produced an image.
     */
    private var resultCode = 0
    var imageUrl: String? = null
    private var statusText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ScreenShotViewModel::class.java]
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tvscreenshot
        )
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        ServiceHub.getInstance()
        val listeners = SearchClient.listeners
        // The contains check keeps this listener from appearing twice in the shared list.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // The request is sent only after the listener is in place, so a reply that arrives quickly
        // is not missed.
        DataSender.getInstance().requestScreenShot()
        binding.controlButton.setOnClickListener(ControlClickListener(this, 3))
        binding.viewButton.setOnClickListener(ViewClickListener(this, 5))
        // Reveals the button row once a capture attempt finishes, whether it succeeded or failed.
        viewModel.isReady.observe(this, ShowButtonAnimation(this))
        StatusBarHelper.applyEdgeToEdgeDefault(
            this,
            binding.root
        )

        // Show the connection-failure dialog whenever the connection drops while started
        lifecycleScope.launch {
            // Collection stops when the activity falls below STARTED and starts again each time
            // the activity is STARTED, so no dialog is shown while the activity is in the
            // background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchClient.stateFlow.collect {
                    when (it) {
                        is ConnectionState.NotConnected -> {
                            ConnectFailDialog().show(supportFragmentManager, "ConnectFailDialog")
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Called for each packet SearchClient delivers. Only service 57856 is handled; every other
     * service is ignored.
     */
    private val listener: PacketListener = object : PacketListener {
        override fun onPacket(service: Int, payload: ByteArray) {
            val activity = this@ScreenShotActivity
            when (service) {
                57856 -> {
                    val json = try {
                        JSONObject(String(payload, StandardCharsets.UTF_8))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An unparseable payload is dropped without touching the view model, so
                        // the screen keeps its capturing state.
                        return
                    }
                    try {
                        // A missing "return" key throws here. The catch below handles it, and the
                        // state stays unchanged.
                        activity.resultCode = json.getInt("return")
                        // The rest runs on the main thread, where LiveData values and views may be
                        // set.
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            if (activity.resultCode == OK_CODE) {
                                activity.imageUrl = try {
                                    json.getString("img_url")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    // A success reply without "img_url" is treated as a failed
                                    // shot. return@launch ends only this coroutine.
                                    onShotFailed(activity)
                                    return@launch
                                }
                                Log.d("crh41", "callback: " + activity.imageUrl)
                                // The load goes into a CustomTarget, so the callback receives the
                                // decoded bitmap instead of Glide filling the view itself.
                                // DiskCacheStrategy.ALL caches both the downloaded data and the
                                // decoded result.
                                Glide.with(activity)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            activity.run {
                                                viewModel.isCapturing.value = false
                                                viewModel.isSuccess.value = true
                                                if (!viewModel.isReady.value!!) {
                                                    viewModel.isReady.value = true
                                                }
                                                // The bitmap is kept in screenshot as well as being
                                                // shown.
                                                screenshot = resource
                                                binding.screenshotImage.setImageBitmap(resource)
                                            }
                                        }

                                        // A download or decode failure takes the same failure path
                                        // as an error code.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            onShotFailed(activity = activity)
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {

                                        }
                                    })
                            } else {
                                // Any non-zero "return" value counts as a failed shot.
                                onShotFailed(activity)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Log.d("", "parse Event error !")
                    }
                }

                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the shown image and the bitmap reference, then unregisters the listener so later
        // packets no longer reach this destroyed activity.
        binding.screenshotImage.setImageBitmap(null)
        screenshot = null
        ServiceHub.getInstance()
        SearchClient.removeListener(listener)
    }
}
