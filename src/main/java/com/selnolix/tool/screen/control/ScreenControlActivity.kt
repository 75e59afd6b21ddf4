/*
 * Mirrors a remote display's screen onto the phone and lays a draggable panel of remote-control
 * buttons over the video. The protocol string picks one of three paths. On local, a packet handler
 * on ServiceHub starts a ScreenSink that draws into a SurfaceView. On remote_p2p,
 * RemoteServerManager is asked for a P2P display-mirror cast. On remote_alvolia, rtcCallback is
 * registered with AlvoLiaBase and the display's sub-stream is rendered into an NERtcVideoView.
 * onCreate builds the view, then the listeners, then starts the chosen path, and onDestroy tears
 * down whichever path protocol names at that moment. Panel touches are blocked until streamReady
 * turns true, and button clicks become IR keys sent through DataSender or as JSON private data.
 */
package com.selnolix.tool.screen.control

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.lifecycleScope
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.selnolix.common.R as CommonR
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.media.library.PlayerListener
import com.selnolix.media.library.ScreenSink
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.PacketListener
import com.selnolix.networklibrary.api.RemoteKey
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ActivityScreenControlBinding
import com.selnolix.tool.file.ScreenTouchListener
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.audio.NERtcAudioStreamType
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import helper.CoroutineHelper
import app.anim.ViewClickListener
import app.remote.RemoteServerManager
import app.remote2.DataSender
import app.remote2.ServiceHub
import business.BusinessManager
import util.ToastUtils
import alvolia.AlvoLiaBase
import alvolia.AlvoLiaCallback

/**
 * Acts as its own touch and click listener: the eight button roots get both, while btnLayout
 * itself gets only touch, so onTouch drives press dimming and dragging and onClick turns taps into
 * keys or panel toggles.
 */
class ScreenControlActivity : AppCompatActivity(), View.OnTouchListener, View.OnClickListener {

    val logTag = "ScreenControlActivity"
    val designWidth = 1920
    val designHeight = 1080
    val separator = "#"

    /**
     * Assigned first in onCreate, so any listener or companion helper that reads it before then
     * throws an uninitialized-property error.
     */
    lateinit var binding: ActivityScreenControlBinding

    /**
     * The value is only ever "local", "remote_p2p" or "remote_alvolia". It is set in onCreate and
     * can change afterwards only in changeProtocol.
     */
    var protocol = "local" // local, remote_p2p, remote_alvolia
    /**
     * Created in onCreate before the button touch listeners that read it are attached, which is
     * why onTouch can use !! on it.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * One instance is shared by every video view that resetSurfaceView creates, so rebuilding the
     * view for a new protocol keeps the same touch handling.
     */
    private val touchListener = ScreenTouchListener(this, 1)

    /**
     * Read once from display metrics in onCreate; moveX only logs this value.
     */
    var screenWidth: Int = 0

    /**
     * Read once in onCreate; moveY clamps the panel against this height.
     */
    var screenHeight: Int = 0

    /**
     * Set by event 1000 on the sink paths, or by the display joining on remote_alvolia. It is never
     * cleared.
     */
    var streamReady = false

    /**
     * Assigned only on the local and remote_p2p branches of resetSurfaceView, so the local packet
     * handler relies on resetSurfaceView having run with protocol local.
     */
    lateinit var mSurfaceView: SurfaceView
    /**
     * Event sink for the local path; the start handler copies it into CoroutineHelper.listener,
     * and stopMirrorToPhone clears that copy.
     */
    private var listener: ScreenControlCallback? = null

    // remote
    var remoteListener: ScreenControlCallback? = null
    /**
     * Created only on the remote_alvolia branch of resetSurfaceView; onStart, onStop and the
     * display-join handler read it, and each of those runs only when protocol is remote_alvolia.
     */
    private lateinit var mRtcVideoView: NERtcVideoView
    /**
     * Session id handed to readyToPush and destroySession; 0 means no session, and both remote
     * stop branches set it back to 0.
     */
    var castId = 0

    // alvolia
    private var remoteUid = 0L
    /**
     * Built by initListeners for either remote protocol and kept across changeProtocol, so the
     * object added to RemoteServerManager at start is the same one removed at stop.
     */
    private var castListener: ScreenControlCastListener? = null
    /**
     * Passed to AlvoLiaBase in startMirrorToPhone and replaced there by null in stopMirrorToPhone.
     */
    private var rtcCallback: AlvoLiaCallback? = null

    /**
     * Set by any ACTION_MOVE, so even a small slide during a tap counts as a drag and triggers the
     * snap on release.
     */
    private var isDragging = false
    /**
     * Raw screen coordinates of the previous event; they keep the deltas steady while the panel
     * moves under the finger, since view-relative coordinates would shift with it.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    /**
     * True between the start and end callbacks of buttonTransitions; toggleButtons drops requests
     * while it is set.
     */
    private var isTransitioning = false
    /**
     * True after toggleButtons(true), the state in which the seven buttons sit invisible behind
     * More; onClick passes its negation, so each More tap flips the state.
     */
    var menuExpanded = false
    /**
     * Both sets start as the same clone of btnLayout in onCreate; the hide set is rewritten on
     * each collapse, while the show set keeps the cloned layout for restoring.
     */
    private val hideButtonsConstraintSet = ConstraintSet()
    private val showButtonsConstraintSet = ConstraintSet()
    /**
     * Shared by both directions of toggleButtons; its listener brackets each run with
     * isTransitioning.
     */
    private val buttonTransitions: TransitionSet = ScreenControlTransition()
        .addListener(object : TransitionListenerAdapter() {
            override fun onTransitionStart(transition: Transition) {
                super.onTransitionStart(transition)
                isTransitioning = true
            }

            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                // Cleared before the snap, so a toggle issued while the springs are still running
                // is accepted; the snap reruns because the panel has just changed size.
                isTransitioning = false
                moveX(binding.btnLayout)
                moveY(binding.btnLayout)
            }
        })

    /**
     * Order matters: resetSurfaceView must run before startMirrorToPhone, because the local path
     * reads mSurfaceView.holder. initListeners must also run first, because start hands over
     * listener, rtcCallback and castListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout through data binding; setting lifecycleOwner lets LiveData
        // expressions in the layout follow this activity's lifecycle.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_screen_control)
        binding.lifecycleOwner = this

        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels

        // A missing extra falls back to local.
        protocol = intent.getStringExtra("protocol") ?: "local"
        // A remote_p2p request is moved to remote_alvolia when the display's version is below 9.4:
        // for example 8.5, 9.0 and 9.3 switch, while 9.4 and 10.0 keep P2P because neither version
        // check matches them.
        if (protocol == "remote_p2p") {
            val remote = RemoteServerManager.getInstance()
            if (remote.connectedDevice.displaySupport.majorVersion < 9
                || (remote.connectedDevice.displaySupport.majorVersion == 9
                    && remote.connectedDevice.displaySupport.minorVersion <= 3)) {
                protocol = "remote_alvolia"
            }
        }

        // This root listener is the ScreenTouchListener class from this package; the touchListener
        // field uses the imported class of the same name from the file package.
        binding.root.setOnTouchListener(com.selnolix.tool.screen.control.ScreenTouchListener(this))
        // onTouch calls performClick on the touched view whenever this detector reports an event
        // as handled.
        gestureDetector = GestureDetector(applicationContext, ConsumeTapListener())

        // onTouch always returns true, which keeps each view's own click handling from running, so
        // these click listeners fire only through the performClick call in onTouch.
        binding.screenControlButtonExit.root.setOnTouchListener(this)
        binding.screenControlButtonBack.root.setOnTouchListener(this)
        binding.screenControlButtonHome.root.setOnTouchListener(this)
        binding.screenControlButtonMenu.root.setOnTouchListener(this)
        binding.screenControlButtonCustom.root.setOnTouchListener(this)
        binding.screenControlButtonMinusVolume.root.setOnTouchListener(this)
        binding.screenControlButtonPlusVolume.root.setOnTouchListener(this)
        binding.screenControlButtonMore.root.setOnTouchListener(this)
        // The panel background gets only a touch listener, so dragging from empty panel space
        // moves the panel without producing a click.
        binding.btnLayout.setOnTouchListener(this)

        binding.screenControlButtonExit.root.setOnClickListener(this)
        binding.screenControlButtonBack.root.setOnClickListener(this)
        binding.screenControlButtonHome.root.setOnClickListener(this)
        binding.screenControlButtonMenu.root.setOnClickListener(this)
        binding.screenControlButtonCustom.root.setOnClickListener(this)
        binding.screenControlButtonMinusVolume.root.setOnClickListener(this)
        binding.screenControlButtonPlusVolume.root.setOnClickListener(this)
        binding.screenControlButtonMore.root.setOnClickListener(this)
        binding.waitingLayout.screenControlBack.setOnClickListener(ViewClickListener(this, 6))

        // Children are clipped to the outline that RoundRectOutlineProvider supplies.
        binding.btnLayout.clipToOutline = true
        binding.btnLayout.outlineProvider = RoundRectOutlineProvider(this)
        // Both sets are cloned from the layout as inflated, before any toggle, giving the baseline
        // that toggleButtons restores.
        hideButtonsConstraintSet.clone(binding.btnLayout)
        showButtonsConstraintSet.clone(binding.btnLayout)
        // A null value counts as not allowed and hides the panel.
        if (BusinessManager.getInstance().remoteControllerAllowed.value == true) {
            binding.btnLayout.visibility = View.VISIBLE
        } else {
            binding.btnLayout.visibility = View.GONE
        }
        // The overlay stays up until a ready signal hides it, such as timeOver on remote_p2p or
        // the display joining on remote_alvolia.
        binding.waitingLayout.root.visibility = View.VISIBLE

        resetSurfaceView()

        // start
        initListeners()
        startMirrorToPhone()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while binding and the protocol-specific fields are still in
        // place.
        stopMirrorToPhone()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        Log.d(logTag, "onStart")
        // Rebinds the display's sub-stream each time the activity becomes visible; if the display
        // has not joined yet, remoteUid is still 0.
        if (protocol == "remote_alvolia") {
            setRemoteCanvas(mRtcVideoView)
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, "onStop")
        // Passing null sends false to subscribeRemoteSubStreamVideo and a null canvas, so the
        // sub-stream is unsubscribed while the activity is hidden.
        if (protocol == "remote_alvolia") {
            setRemoteCanvas(null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Until the stream is ready every touch is consumed with no click, no dimming and no drag.
        if (!streamReady) {
            return true
        }
        // Clicks reach onClick only through this call.
        if (gestureDetector!!.onTouchEvent(event)) {
            v.performClick()
        }
        // Buttons dim to 0.6 while pressed and return to full opacity on release; the panel
        // background itself never dims.
        if (v.id != binding.btnLayout.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP -> v.alpha = 1.0f
                else -> {}
            }
        }
        // Whichever view was touched, the whole panel moves, so dragging a button drags the panel.
        val view = binding.btnLayout
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                // 移动View
                view.x += (event.rawX - lastRawX)
                view.y += (event.rawY - lastRawY)
                view.invalidate()
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                // Only a drag release snaps the panel back into bounds; a plain tap leaves its
                // position as it is.
                if (isDragging) {
                    moveX(view)
                    moveY(view)
                }
            }
        }
        return true
    }

    override fun onClick(v: View) {
        // Buttons map to fixed RemoteKey codes; custom reads BusinessManager's functional key at
        // click time, so a later change to that key applies on the next press. Exit finishes the
        // activity, which stops mirroring through onDestroy.
        when (v.id) {
            R.id.screen_control_button_exit -> finish()
            R.id.screen_control_button_back -> sendKey(RemoteKey.KeyCode158)
            R.id.screen_control_button_home -> sendKey(RemoteKey.KeyCode102)
            R.id.screen_control_button_menu -> sendKey(RemoteKey.KeyCode139)
            R.id.screen_control_button_custom -> sendKey(RemoteKey.KeyDynamic(BusinessManager.getInstance().functionalKey))
            R.id.screen_control_button_minus_volume -> sendKey(RemoteKey.KeyCode114)
            R.id.screen_control_button_plus_volume -> sendKey(RemoteKey.KeyCode115)
            R.id.screen_control_button_more -> {
                toggleButtons(!menuExpanded)
            }
            else -> {}
        }
    }

    /**
     * The previous video view is removed first, so switching protocol never stacks two views.
     * local and remote_p2p both render into a SurfaceView, and remote_alvolia uses NERtcVideoView.
     * Any other value leaves the container empty.
     */
    fun resetSurfaceView() {
        binding.videoContainer.removeAllViews()

        when (protocol) {
            "local" -> {
                // local and remote_p2p both assign mSurfaceView, so the view from the latest call
                // owns the field.
                mSurfaceView = SurfaceView(applicationContext)
                mSurfaceView.setOnTouchListener(touchListener)
                binding.videoContainer.addView(mSurfaceView)
            }
            "remote_alvolia" -> {
                mRtcVideoView = NERtcVideoView(applicationContext)
                mRtcVideoView.setOnTouchListener(touchListener)
                binding.videoContainer.addView(mRtcVideoView)
            }
            "remote_p2p" -> {
                mSurfaceView = SurfaceView(applicationContext)
                mSurfaceView.setOnTouchListener(touchListener)
                binding.videoContainer.addView(mSurfaceView)
            }
            else -> {}
        }
    }

    // Portrait video hides the volume buttons; the container follows the video's aspect ratio
    private fun updateVideoRatio(width: Int, height: Int) {
        // A square video, where width equals height, takes the landscape branch and keeps the
        // volume buttons.
        if (width < height) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            binding.screenControlButtonMinusVolume.root.visibility = View.GONE
            binding.screenControlButtonPlusVolume.root.visibility = View.GONE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            binding.screenControlButtonMinusVolume.root.visibility = View.VISIBLE
            binding.screenControlButtonPlusVolume.root.visibility = View.VISIBLE
        }
        val container = binding.videoContainer
        val params = container.layoutParams as ConstraintLayout.LayoutParams
        // For example a 1080 by 2400 video gives the ratio "1080:2400", and ConstraintLayout then
        // shapes the container to that proportion within its constraints.
        params.dimensionRatio = "$width:$height"
        container.layoutParams = params
        // The panel is re-snapped after the layout changes size, inside the new screen size.
        lifecycleScope.launch {
            changeOrientationContinuation()
            videoSizeChanged(this@ScreenControlActivity)
        }
    }

    /**
     * Only remote_p2p can switch, and only to remote_alvolia. The video view, listeners and cast
     * request are rebuilt for the new protocol, and castListener is reused because it is already set.
     */
    fun changeProtocol() {
        Log.d(logTag, "changeProtocol: current protocol=$protocol")
        if (protocol == "remote_p2p") {
            protocol = "remote_alvolia"
            // The view is rebuilt before initListeners, because the new rtcCallback's join handler
            // reads mRtcVideoView.
            resetSurfaceView()
            initListeners()
            startMirrorToPhone()
        }
    }

    /**
     * Each protocol fills its own field: local sets listener, remote_p2p sets remoteListener and
     * castListener, and remote_alvolia sets rtcCallback and castListener. castListener is created once per activity.
     */
    private fun initListeners() {
        when (protocol) {
            "local" -> {
                // Codes 1000 and 1001 are handled directly, 1100 and 589824 share the landscape
                // dialog, and every other code goes to the generic failure handler.
                listener = object : ScreenControlCallback {
                    override fun onEvent(code: Int) {
                        Log.d(logTag, "onEvent: code=$code msg=")
                        when (code) {
                            1000 -> {
                                // streamReady is set right after the launch call, so touches
                                // unblock without waiting for the coroutine to finish.
                                lifecycleScope.launch { timeOverContinuation() }
                                streamReady = true
                            }

                            1001 -> {
                                // The size is read from CoroutineHelper rather than from the
                                // event, so it must already be stored there when event 1001
                                // arrives.
                                updateVideoRatio(CoroutineHelper.videoWidth, CoroutineHelper.videoHeight)
                            }

                            1100, 589824 -> {
                                lifecycleScope.launch { landscape(this@ScreenControlActivity) }
                            }

                            else -> {
                                // The raw code is passed on so the suspend handler can show it.
                                lifecycleScope.launch { failCommon(code, this@ScreenControlActivity) }
                            }
                        }
                    }
                }
            }

            "remote_p2p" -> {
                remoteListener = object : ScreenControlCallback {
                    override fun onEvent(code: Int) {
                        Log.d(logTag, "onEvent: code=$code msg=")
                        when (code) {
                            1000 -> {
                                // Unlike the local branch, this hides the waiting overlay and
                                // shows the tip toast through the companion helper.
                                lifecycleScope.launch { timeOver(this@ScreenControlActivity) }
                                streamReady = true
                            }

                            1001 -> {
                                updateVideoRatio(CoroutineHelper.videoWidth, CoroutineHelper.videoHeight)
                            }

                            1100, 589824 -> {
                                lifecycleScope.launch { landscape(this@ScreenControlActivity) }
                            }

                            // when takes the first matching branch, so if
                            // PlayerListener.INFO_STREAM_READY equals one of the codes listed
                            // above, that earlier branch handles it instead.
                            PlayerListener.INFO_STREAM_READY -> { // tell remote side that ready for push
                                val manager = RemoteServerManager.getInstance()
                                // Tells the remote side, for the session in castId, that the
                                // player can take the stream.
                                manager.controllerManager.readyToPush(castId)
                            }

                            else -> {
                                lifecycleScope.launch { commonError(code, this@ScreenControlActivity) }
                            }
                        }
                    }
                }
                // Created only if absent, so a second call keeps the instance that may already be
                // registered with RemoteServerManager.
                if (castListener == null) castListener = ScreenControlCastListener(this)
            }

            "remote_alvolia" -> {
                // Most of these callbacks only log; four act: leaving the channel finishes the
                // activity, a join with extra info detects the display, a leave with extra info
                // reports it offline, and any error shows the fail dialog.
                rtcCallback = object : AlvoLiaCallback {
                    override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
                        Log.d(logTag, "onJoinChannel: $result $channelId $uid")
                    }
                    override fun onLeaveChannel(result: Int) {
                        Log.d(logTag, "onLeaveChannel")
                        // finish leads to onDestroy and so to stopMirrorToPhone.
                        finish()
                    }
                    override fun onDisconnect(reason: Int) {
                        Log.v("RtcCallback", "onDisconnect: $reason")
                    }
                    override fun onClientRoleChange(oldRole: Int, newRole: Int) { Log.v("RtcCallback", "onClientRoleChange") }
                    override fun onUserJoined(uid: Long) { Log.v("RtcCallback", "onUserJoined") }
                    override fun onUserJoined(uid: Long, joinExtraInfo: NERtcUserJoinExtraInfo?) {
                        Log.d(logTag, "onUserJoined: $uid $joinExtraInfo")
                        // customInfo that is not JSON object text, a null info or a missing
                        // "device" key counts as not the display.
                        val customInfo = joinExtraInfo?.customInfo
                        // only the TV side announces itself as "display"
                        val isDisplay = if (customInfo != null) {
                            try {
                                val json = JSONObject(customInfo)
                                // json.get returns Any, so this is an equality check on the stored
                                // value: {"device":"display"} matches, while {"device":"tv"} or
                                // {"role":"display"} do not.
                                json.has("device") && json.get("device") == "display"
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                        // Other members joining leave remoteUid and the view untouched; a later
                        // display join overwrites remoteUid and rebinds.
                        if (isDisplay) {
                            remoteUid = uid
                            // Binding here covers the case where onStart has already run while
                            // remoteUid was still 0.
                            setRemoteCanvas(mRtcVideoView)
                            binding.waitingLayout.root.visibility = View.GONE
                            ToastUtils.show(applicationContext, R.string.msg_reason_time_over_tips)
                            streamReady = true
                        }
                    }
                    override fun onUserLeave(uid: Long, reason: Int) { Log.v("RtcCallback", "onUserLeave") }
                    override fun onUserLeave(uid: Long, reason: Int, leaveExtraInfo: NERtcUserLeaveExtraInfo?) {
                        Log.d(logTag, "onUserLeave: $uid $leaveExtraInfo")
                        // Only the tracked display leaving shows the offline dialog; any other
                        // member leaving is ignored.
                        if (remoteUid == uid) {
                            val dialog = LandscapeFailDialog()
                            dialog.message = getString(R.string.remote_device_offline)
                            dialog.show(supportFragmentManager, "LandscapeFailDialog")
                        }
                    }
                    override fun onUserVideoStart(uid: Long, maxProfile: Int) { Log.v("RtcCallback", "onUserVideoStart") }
                    override fun onUserVideoStop(uid: Long) { Log.v("RtcCallback", "onUserVideoStop") }
                    override fun onUserVideoMute(uid: Long, mute: Boolean) { Log.v("RtcCallback", "onUserVideoMute") }
                    override fun onUserVideoMute(streamType: NERtcVideoStreamType?, uid: Long, mute: Boolean) {
                        Log.v("RtcCallback", "onUserVideoMute")
                    }
                    override fun onUserVideoProfileUpdate(uid: Long, maxProfile: Int) {
                        Log.v("RtcCallback", "onUserVideoProfileUpdate")
                    }
                    override fun onUserSubStreamVideoStart(uid: Long, maxProfile: Int) {
                        Log.d(logTag, "onUserSubStreamVideoStart: $uid")
                    }
                    override fun onUserSubStreamVideoStop(uid: Long) {
                        Log.d(logTag, "onUserSubStreamVideoStop: $uid")
                    }
                    override fun onUserAudioStart(uid: Long) { Log.v("RtcCallback", "onUserAudioStart") }
                    override fun onUserAudioStop(uid: Long) { Log.v("RtcCallback", "onUserAudioStop") }
                    override fun onUserAudioMute(uid: Long, mute: Boolean) { Log.v("RtcCallback", "onUserAudioMute") }
                    override fun onUserSubStreamAudioStart(uid: Long) { Log.v("RtcCallback", "onUserSubStreamAudioStart") }
                    override fun onUserSubStreamAudioStop(uid: Long) { Log.v("RtcCallback", "onUserSubStreamAudioStop") }
                    override fun onUserSubStreamAudioMute(uid: Long, mute: Boolean) { Log.v("RtcCallback", "onUserSubStreamAudioMute") }
                    override fun onFirstAudioDataReceived(uid: Long) { Log.v("RtcCallback", "onFirstAudioDataReceived") }
                    override fun onFirstVideoDataReceived(uid: Long) { Log.v("RtcCallback", "onFirstVideoDataReceived") }
                    override fun onFirstVideoDataReceived(streamType: NERtcVideoStreamType?, uid: Long) {
                        Log.v("RtcCallback", "onFirstVideoDataReceived")
                    }
                    override fun onFirstAudioFrameDecoded(uid: Long) { Log.v("RtcCallback", "onFirstAudioFrameDecoded") }
                    override fun onFirstVideoFrameDecoded(uid: Long, width: Int, height: Int) { Log.v("RtcCallback", "onFirstVideoFrameDecoded") }
                    override fun onFirstVideoFrameDecoded(streamType: NERtcVideoStreamType?, uid: Long, width: Int, height: Int) {
                        Log.v("RtcCallback", "onFirstVideoFrameDecoded")
                    }
                    override fun onReJoinChannel(result: Int, uid: Long) {
                        Log.v("RtcCallback", "onReJoinChannel")
                    }
                    override fun onError(errorCode: Int) {
                        Log.d(logTag, "onError: $errorCode")
                        // Every error code shows the same dialog, with no message set.
                        val dialog = LandscapeFailDialog()
                        dialog.show(supportFragmentManager, "LandscapeFailDialog")
                    }
                    override fun onWarning(warningCode: Int) {
                        Log.v("RtcCallback", "onWarning: $warningCode")
                    }
                    override fun onAudioMixingStateChanged(reason: Int) {
                        Log.v("RtcCallback", "onAudioMixingStateChanged")
                    }
                    override fun onAudioMixingTimestampUpdate(timestampMs: Long) {
                        Log.v("RtcCallback", "onAudioMixingTimestampUpdate")
                    }
                    override fun onAudioEffectFinished(effectId: Int) {
                        Log.v("RtcCallback", "onAudioEffectFinished")
                    }
                    override fun onAudioEffectTimestampUpdate(effectId: Long, timestampMs: Long) {
                        Log.v("RtcCallback", "onAudioEffectTimestampUpdate")
                    }
                    override fun onVideoDeviceStageChange(state: Int) {
                        Log.v("RtcCallback", "onVideoDeviceStageChange")
                    }
                    override fun onAudioDeviceStateChange(deviceType: Int, deviceState: Int) {
                        Log.v("RtcCallback", "onAudioDeviceStateChange")
                    }
                    override fun onAudioDeviceChanged(selectedDevice: Int) {
                        Log.v("RtcCallback", "onAudioDeviceChanged")
                    }
                    override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
                        Log.v("RtcCallback", "onVirtualBackgroundSourceEnabled")
                    }
                    override fun onRemoteVideoSizeChanged(uid: Long, type: NERtcVideoStreamType?, width: Int, height: Int) {
                        Log.v("RtcCallback", "onRemoteVideoSizeChanged")
                    }
                    override fun onUserDataStart(uid: Long) {
                        Log.v("RtcCallback", "onUserDataStart")
                    }
                    override fun onUserDataStop(uid: Long) {
                        Log.v("RtcCallback", "onUserDataStop")
                    }
                    override fun onUserDataReceiveMessage(uid: Long, data: ByteBuffer?, size: Long) {
                        Log.v("RtcCallback", "onUserDataReceiveMessage")
                    }
                    override fun onUserDataBufferedAmountChanged(uid: Long, previousAmount: Long) {
                        Log.v("RtcCallback", "onUserDataBufferedAmountChanged")
                    }
                    override fun onUserDataStateChanged(uid: Long) {
                        Log.v("RtcCallback", "onUserDataStateChanged")
                    }
                    override fun onAudioRecording(code: Int, filePath: String?) {
                        Log.v("RtcCallback", "onAudioRecording")
                    }
                    override fun onMediaRightChange(isAudioBanned: Boolean, isVideoBanned: Boolean) {
                        Log.v("RtcCallback", "onMediaRightChange")
                    }
                    override fun onPermissionKeyWillExpire() {
                        Log.v("RtcCallback", "onPermissionKeyWillExpire")
                    }
                    override fun onUpdatePermissionKey(key: String?, error: Int, timeout: Int) {
                        Log.v("RtcCallback", "onUpdatePermissionKey")
                    }
                    override fun onConnectionStateChanged(state: Int, reason: Int) {
                        Log.v("RtcCallback", "onConnectionStateChanged")
                    }
                    override fun onConnectionTypeChanged(newConnectionType: Int) {
                        Log.v("RtcCallback", "onConnectionTypeChanged")
                    }
                    override fun onReconnectingStart() {
                        Log.v("RtcCallback", "onReconnectingStart")
                    }
                    override fun onLiveStreamState(taskId: String?, URL: String?, liveState: Int) {
                        Log.v("RtcCallback", "onLiveStreamState")
                    }
                    override fun onLocalAudioFirstPacketSent(audioStreamType: NERtcAudioStreamType?) {
                        Log.v("RtcCallback", "onLocalAudioFirstPacketSent")
                    }
                    override fun onLocalVideoRenderSizeChanged(streamType: NERtcVideoStreamType?, width: Int, height: Int) {
                        Log.v("RtcCallback", "onLocalVideoRenderSizeChanged")
                    }
                    override fun onFirstVideoFrameRender(uid: Long, streamType: NERtcVideoStreamType?, width: Int, height: Int, elapsed: Long) {
                        Log.v("RtcCallback", "onFirstVideoFrameRender")
                    }
                    override fun onLocalPublishFallbackToAudioOnly(isFallback: Boolean, streamType: NERtcVideoStreamType?) {
                        Log.v("RtcCallback", "onLocalPublishFallbackToAudioOnly")
                    }
                    override fun onRemoteSubscribeFallbackToAudioOnly(uid: Long, isFallback: Boolean, streamType: NERtcVideoStreamType?) {
                        Log.v("RtcCallback", "onRemoteSubscribeFallbackToAudioOnly")
                    }
                    override fun onRemoteAudioVolumeIndication(volumeArray: Array<out NERtcAudioVolumeInfo>?, totalVolume: Int) {
                        Log.v("RtcCallback", "onRemoteAudioVolumeIndication")
                    }
                    override fun onLocalAudioVolumeIndication(volume: Int) {
                        Log.v("RtcCallback", "onLocalAudioVolumeIndication")
                    }
                    override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) {
                        Log.v("RtcCallback", "onLocalAudioVolumeIndication")
                    }
                    override fun onMediaRelayStatesChange(state: Int, error: String?) {
                        Log.v("RtcCallback", "onMediaRelayStatesChange")
                    }
                    override fun onMediaRelayReceiveEvent(event: Int, error: Int, channel: String?) {
                        Log.v("RtcCallback", "onMediaRelayReceiveEvent")
                    }
                    override fun onLocalVideoWatermarkState(streamType: NERtcVideoStreamType?, state: Int) {
                        Log.v("RtcCallback", "onLocalVideoWatermarkState")
                    }
                    override fun onLastmileProbeResult(result: LastmileProbeResult?) {
                        Log.v("RtcCallback", "onLastmileProbeResult")
                    }
                    override fun onLastmileQuality(quality: Int) {
                        Log.v("RtcCallback", "onLastmileQuality")
                    }
                    override fun onApiCallExecuted(api: String?, result: Int, message: String?) {
                        Log.v("RtcCallback", "onApiCallExecuted")
                    }
                    override fun onCameraFocusChanged(rectangle: Rect?) {
                        Log.v("RtcCallback", "onCameraFocusChanged")
                    }
                    override fun onCameraExposureChanged(rectangle: Rect?) {
                        Log.v("RtcCallback", "onCameraExposureChanged")
                    }
                    override fun onLabFeatureCallback(key: String?, object_: Any?) {
                        Log.v("RtcCallback", "onLabFeatureCallback")
                    }
                    override fun onRecvSEIMsg(p0: Long, p1: String?) {
                        Log.v("RtcCallback", "onRecvSEIMsg")
                    }
                }
                // Same rule as the P2P branch: an existing instance is reused.
                if (castListener == null) castListener = ScreenControlCastListener(this)
            }
        }
    }

    // Cloud cast events (ScreenControlCastListener, on the main thread).

    /** The cloud ended the session because the free cast time is used up. */
    fun showFreeTrialTimeOver() = showFailDialog(R.string.msg_reason_time_over_mirror_to_phone)

    fun onDisplayReport(report: DisplayReportVO?) {
        Log.d(logTag, "onDisplayReport: $report")
    }

    fun onDisplayDisconnected() = showFailDialog(R.string.remote_device_disconnected)

    /**
     * Losing this phone's own connection is reported the same way as the display disconnecting.
     */
    fun onMySelfDisconnected(uid: String?) {
        Log.d(logTag, "onMySelfDisconnected: $uid")
        onDisplayDisconnected()
    }

    fun onDisplayOffline() = showFailDialog(R.string.remote_device_offline)

    /**
     * Each call shows a new dialog fragment under the same tag; earlier ones are not dismissed
     * first.
     */
    private fun showFailDialog(messageId: Int) {
        val dialog = LandscapeFailDialog()
        dialog.message = getString(messageId)
        dialog.show(supportFragmentManager, "LandscapeFailDialog")
    }

    /**
     * Always springs x to the dp_15 inset, wherever the panel was released: a panel dropped at x
     * 900 springs from 900 back to dp_15 in pixels.
     */
    private fun moveX(view: ConstraintLayout) {
        Log.d(logTag, "moveX: x=${view.x} width=${view.width} screenWidth=$screenWidth")
        val dp15 = resources.getDimension(CommonR.dimen.dp_15)
        val spring = SpringAnimation(view, DynamicAnimation.X, dp15)
        // A damping ratio of 0.75 lets the spring overshoot slightly before settling, and
        // stiffness 200 sets a fairly slow pull.
        spring.setStartVelocity(0f)
        spring.setStartValue(view.x)
        spring.spring.setDampingRatio(0.75f)
        spring.spring.stiffness = 200f
        spring.start()
    }

    /**
     * Moves only when the panel is out of bounds. With dp_12 at 36 px, dp_32 at 96 px, height 400
     * and screenHeight 1080: y 50 springs to 132, y 700 springs to 1080 minus 400 minus 36, which
     * is 644, and y 300 stays put.
     */
    private fun moveY(view: ConstraintLayout) {
        Log.d(logTag, "moveY: y=${view.y} height=${view.height} screenHeight=$screenHeight")
        val dp12 = resources.getDimension(CommonR.dimen.dp_12)
        val dp32 = resources.getDimension(CommonR.dimen.dp_32)
        if (view.y - dp12 - dp32 < 0) {
            val spring = SpringAnimation(view, DynamicAnimation.Y, dp12 + dp32)
            spring.setStartVelocity(0f)
            spring.setStartValue(view.y)
            spring.spring.setDampingRatio(0.75f)
            spring.spring.stiffness = 200f
            spring.start()
        } else if (view.y + view.height + dp12 > screenHeight) {
            val finalY = screenHeight - view.height - dp12
            val spring = SpringAnimation(view, DynamicAnimation.Y, finalY)
            spring.setStartVelocity(0f)
            spring.setStartValue(view.y)
            spring.spring.setDampingRatio(0.75f)
            spring.spring.stiffness = 200f
            spring.start()
        }
    }

    /**
     * When show is true, the seven buttons are stacked onto More and made invisible. When it is
     * false, the layout captured in onCreate is restored. Calls made while a transition is running
     * are ignored without changing menuExpanded.
     */
    fun toggleButtons(show: Boolean) {
        if (isTransitioning) return
        menuExpanded = show
        if (menuExpanded) {
            val moreBtnId = R.id.screen_control_button_more
            val buttonIds = intArrayOf(
                R.id.screen_control_button_exit,
                R.id.screen_control_button_menu,
                R.id.screen_control_button_custom,
                R.id.screen_control_button_minus_volume,
                R.id.screen_control_button_plus_volume,
                R.id.screen_control_button_back,
                R.id.screen_control_button_home
            )
            for (buttonId in buttonIds) {
                // clear removes every earlier constraint on the button, then pinning all four
                // sides to More's sides centres it on More.
                hideButtonsConstraintSet.clear(buttonId)
                hideButtonsConstraintSet.connect(buttonId, ConstraintSet.TOP, moreBtnId, ConstraintSet.TOP)
                hideButtonsConstraintSet.connect(buttonId, ConstraintSet.BOTTOM, moreBtnId, ConstraintSet.BOTTOM)
                hideButtonsConstraintSet.connect(buttonId, ConstraintSet.START, moreBtnId, ConstraintSet.START)
                hideButtonsConstraintSet.connect(buttonId, ConstraintSet.END, moreBtnId, ConstraintSet.END)
                hideButtonsConstraintSet.setVisibility(buttonId, View.INVISIBLE)
            }
            // More is forced visible, so it can still be tapped to expand again.
            hideButtonsConstraintSet.setVisibility(R.id.screen_control_button_more, View.VISIBLE)
            // beginDelayedTransition has to come before applyTo, so the transition records the
            // layout both before and after the change.
            TransitionManager.beginDelayedTransition(binding.btnLayout, buttonTransitions)
            hideButtonsConstraintSet.applyTo(binding.btnLayout)
        } else {
            TransitionManager.beginDelayedTransition(binding.btnLayout, buttonTransitions)
            showButtonsConstraintSet.applyTo(binding.btnLayout)
            // The saved set holds the volume buttons as inflated, so in portrait they are hidden
            // again after the restore.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                binding.screenControlButtonMinusVolume.root.visibility = View.GONE
                binding.screenControlButtonPlusVolume.root.visibility = View.GONE
            }
        }
    }

    private fun sendKey(key: RemoteKey) {
        // local sends the key through DataSender's IR path; both remote protocols wrap key.code in
        // JSON, so a code of 5 becomes {"type":"ir","data":"5"}, with the code written as a
        // string.
        if (protocol == "local") {
            DataSender.getInstance().sendIrKey(key)
        } else {
            val remote = RemoteServerManager.getInstance()
            val msg = "{\"type\":\"ir\",\"data\":\"${key.code}\"}"
            remote.controllerManager.sendPrivateData(msg)
        }
    }

    /**
     * A null view unsubscribes the sub-stream and clears the canvas; a non-null one subscribes,
     * sets aspect-fill scaling and binds to remoteUid.
     */
    private fun setRemoteCanvas(videoView: NERtcVideoView?) {
        AlvoLiaBase.InstanceHolder.getInstance()
        NERtcEx.getInstance().subscribeRemoteSubStreamVideo(remoteUid, videoView != null)
        AlvoLiaBase.InstanceHolder.getInstance()
        if (videoView != null) {
            // SCALE_ASPECT_FILL fills the whole view and crops what overflows instead of
            // letterboxing.
            videoView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL)
        }
        NERtcEx.getInstance().setupRemoteSubStreamVideoCanvas(videoView, remoteUid)
    }

    /**
     * Each protocol starts differently. The local path talks to the connected device directly.
     * Both remote paths register castListener and ask RemoteServerManager for a display-mirror cast.
     */
    private fun startMirrorToPhone() {
        Log.d(logTag, "startMirrorToPhone: protocol=$protocol")
        if (protocol == "local") {
            val hub = ServiceHub.getInstance()
            // The handler is registered before requestMirrorToPhone(true) is sent, so the reply
            // cannot arrive before it is in place; stopMirrorToPhone removes it under the same
            // key.
            hub.handlers[57943] = object : PacketListener {
                override fun onPacket(cmd: Int, data: ByteArray) {
                    Log.d(logTag, "cmd=$cmd data=${String(data, StandardCharsets.UTF_8)}")
                    val obj: JSONObject? = try {
                        JSONObject(String(data, StandardCharsets.UTF_8))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // Text that does not parse, a missing result or any result other than 0 shows
                    // the dialog: {"result":0} starts playback, {"result":2,"msg":"busy"} shows
                    // "busy", and unparsable data shows a dialog with a null message.
                    val result = obj?.optInt("result", -1) ?: -1
                    if (result == 0) {
                        // The device address comes from SearchClient's current connection state.
                        val ipAddr: String = (SearchClient.stateFlow.value as ConnectionState.Connected).device.ipAddress
                        Log.d(logTag, "ipAddress=$ipAddr")
                        val ctxt = this@ScreenControlActivity.applicationContext
                        val holder = mSurfaceView.holder
                        CoroutineHelper.surfaceHolder = holder
                        CoroutineHelper.listener = listener
                        // An existing sink is reused; stopMirrorToPhone releases it and sets the
                        // field back to null, so the next start creates a fresh one.
                        if (CoroutineHelper.screenSink == null) {
                            CoroutineHelper.screenSink = ScreenSink(ctxt.applicationContext)
                        }
                        CoroutineHelper.screenSink!!.setPlayerListener(SimplePlayerListener())
                        CoroutineHelper.screenSink!!.init(ipAddr)
                        // The holder passed here is the one just stored, which belongs to the
                        // current mSurfaceView.
                        CoroutineHelper.screenSink!!.start(CoroutineHelper.surfaceHolder)
                    } else {
                        val dialog = LandscapeFailDialog()
                        dialog.message = obj?.optString("msg", "")
                        dialog.show(supportFragmentManager, "LandscapeFailDialog")
                    }
                }
            }
            DataSender.getInstance().requestMirrorToPhone(true)
            lifecycleScope.launch {
                // collect does not return, so this runs until lifecycleScope is cancelled;
                // StateFlow replays its current value, so an already disconnected state shows a
                // dialog at once, and each later NotConnected state shows another.
                SearchClient.stateFlow.collect { state ->
                    Log.d(logTag, "connectState=$state")
                    when (state) {
                        is ConnectionState.NotConnected -> {
                            val dialog = LandscapeFailDialog()
                            dialog.show(supportFragmentManager, "LandscapeFailDialog")
                        }
                        else -> {}
                    }
                }
            }
        } else if (protocol == "remote_p2p") { // remote
            val remote = RemoteServerManager.getInstance()
            // castListener is added before the request, so cast events that follow it reach the
            // activity.
            remote.addCallback(castListener)
            remote.requestCast(CastType.DISPLAY_MIRROR, CastProtocol.P2P) { result, msg ->
                if (!result) {
                    val dialog = LandscapeFailDialog()
                    dialog.message = getString(R.string.remote_cast_enable)
                    dialog.show(supportFragmentManager, "LandscapeFailDialog")
                    return@requestCast
                }
                if (msg <= 0) {
                    val dialog = LandscapeFailDialog()
                    dialog.message = getString(R.string.remote_cast_limit)
                    dialog.show(supportFragmentManager, "LandscapeFailDialog")
                    return@requestCast
                }
            }
        } else if (protocol == "remote_alvolia") {
            // The engine is set up and rtcCallback attached before the cast is requested, so
            // channel events that follow reach the callback.
            val manager = AlvoLiaBase.InstanceHolder.getInstance()
            manager.init(applicationContext)
            manager.setCallback(rtcCallback)
            val remote = RemoteServerManager.getInstance()
            remote.addCallback(castListener)
            remote.requestCast(CastType.DISPLAY_MIRROR, CastProtocol.NRTC) { result, msg ->
                if (!result) {
                    val dialog = LandscapeFailDialog()
                    dialog.message = getString(R.string.remote_cast_enable)
                    dialog.show(supportFragmentManager, "LandscapeFailDialog")
                    return@requestCast
                }
                if (msg <= 0) {
                    val dialog = LandscapeFailDialog()
                    dialog.message = getString(R.string.remote_cast_limit)
                    dialog.show(supportFragmentManager, "LandscapeFailDialog")
                    return@requestCast
                }
            }
        }
    }

    /**
     * This reverses startMirrorToPhone for the current protocol. After changeProtocol it tears
     * down only the remote_alvolia path.
     */
    fun stopMirrorToPhone() {
        Log.d(logTag, "stopMirrorToPhone")
        if (protocol == "local") {
            // The sink is stopped before release, then the shared fields are cleared so nothing
            // else keeps this activity's holder or listener.
            CoroutineHelper.screenSink?.apply {
                stop()
                release()
            }
            CoroutineHelper.screenSink = null
            CoroutineHelper.surfaceHolder = null
            CoroutineHelper.listener = null

            val hub = ServiceHub.getInstance()
            // Removes the handler added at start and tells the device to stop mirroring.
            hub.handlers.remove(57943)
            DataSender.getInstance().requestMirrorToPhone(false)
        } else if (protocol == "remote_p2p") {
            // Releases the player held in CoroutineHelper.playerFlow, if one is set.
            CoroutineHelper.playerFlow?.apply {
                stop()
                release()
            }
            CoroutineHelper.playerFlow = null
            CoroutineHelper.surfaceHolder = null
            CoroutineHelper.listener = null

            val remote = RemoteServerManager.getInstance()
            remote.removeCallback(castListener)
            // With no session id, only a log line is queued on the remote executor; otherwise the
            // session is destroyed. castId is zeroed either way, so a second stop destroys
            // nothing.
            if (castId == 0) {
                remote.executor.submit { Log.d(logTag, "no cast session to destroy") }
            } else {
                RemoteServerManager.destroySession(RemoteServerManager.getInstance(), castId)
            }
            castId = 0
        } else if (protocol == "remote_alvolia") {
            // Order: detach the callback, leave the channel, mark AlvoLiaBase uninitialized, then
            // release the NERtc engine, before dropping the cast listener and session.
            AlvoLiaBase.InstanceHolder.getInstance().setCallback(null)
            AlvoLiaBase.InstanceHolder.getInstance()
            NERtc.getInstance().leaveChannel()
            AlvoLiaBase.InstanceHolder.getInstance().isInitialized = false
            NERtc.getInstance().release()
            val remote = RemoteServerManager.getInstance()
            remote.removeCallback(castListener)
            if (castId == 0) {
                remote.executor.submit { Log.d(logTag, "no cast session to destroy") }
            } else {
                RemoteServerManager.destroySession(RemoteServerManager.getInstance(), castId)
            }
            castId = 0
        }
    }

    /**
     * Helpers take the activity as a parameter and are called from coroutines launched on
     * lifecycleScope.
     */
    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Hides the waiting overlay and shows the tip toast; it does not change streamReady.
         */
        fun timeOver(activity: ScreenControlActivity) {
            activity.binding.waitingLayout.root.visibility = View.GONE
            ToastUtils.show(activity.applicationContext, R.string.msg_reason_time_over_tips)
        }

        /**
         * Shows the fail dialog with no message, together with the same tip toast used on
         * readiness.
         */
        fun landscape(activity: ScreenControlActivity) {
            val dialog = LandscapeFailDialog()
            dialog.show(activity.supportFragmentManager, "LandscapeFailDialog")
            ToastUtils.show(activity.applicationContext, R.string.msg_reason_time_over_tips)
        }

        suspend fun failCommon(code: Int, activity: ScreenControlActivity) {
            activity.showFailCodeDialogContinuation(code)
        }

        suspend fun commonError(code: Int, activity: ScreenControlActivity) {
            activity.resumeOrShowCodeFailContinuation(code)
        }

        /**
         * Re-snaps the panel after the video size changes; companion members can call the private
         * moveX and moveY because they sit inside the class.
         */
        fun videoSizeChanged(activity: ScreenControlActivity) {
            activity.moveX(activity.binding.btnLayout)
            activity.moveY(activity.binding.btnLayout)
        }
    }
}
