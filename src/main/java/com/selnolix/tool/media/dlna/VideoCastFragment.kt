/*
 * Drives playback of a media list on a DLNA renderer and mirrors the renderer's state in the UI.
 * The polling task queries the renderer's AVTransport service for transport info, then for
 * position info. It emits the results into the view model's castingMediaFlowB and
 * castingMediaFlowC. Collectors started in onViewCreated read those flows back into the
 * transportState and positionInfo fields, the play icon and the progress bar. Changes to
 * castingMediaState push the selected item to the renderer. Polling is posted in onResume and
 * removed in onPause and onDestroy. The seek handler and play button read the same two fields.
 */
package com.selnolix.tool.media.dlna

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.selnolix.tool.R
import com.selnolix.tool.databinding.FragmentVideoCastBinding
import com.selnolix.tool.media.bean.MediaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.jupnp.model.types.UDAServiceType
import org.jupnp.support.model.PositionInfo
import org.jupnp.support.model.TransportInfo
import org.jupnp.support.model.TransportState
import app.anim.ClickActionHandler
import app.anim.ControlClickListener
import app.anim.MultiActionClickListener
import app.anim.ViewClickRouter
import ext.dpToPx
import loader.ImageLoader
import util.ToastUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

class VideoCastFragment  : Fragment()  {
    internal lateinit var binding : FragmentVideoCastBinding
    internal val logTag = "VideoCastFragment"

    internal val viewModel: DlnaCastViewModel by lazy{
        ViewModelProvider(requireActivity()).get(DlnaCastViewModel::class.java)
    }
    /**
     * Filled from the "mediaList" argument in onCreate and later dereferenced with !!, so it must
     * be present whenever a casting media is set or collected.
     */
    internal var mediaList: List<MediaInfo>? = null
    private val imageLoader = ImageLoader(0)
    internal var counter = 0
    internal lateinit var mediaListDialog : MediaListDialog

    /**
     * Number of STOPPED polls seen since the last transition into PLAYING while not yet
     * interrupted; reset to 0 when it reaches 5 or when PLAYING is collected.
     */
    private var stopCount = 0

    /**
     * Last distinct transport state taken from castingMediaFlowB; the progress collector and the
     * play button both branch on it, so it can lag the device by one poll.
     */
    internal var transportState : TransportState? = null

    /**
     * Last position accepted by the progress collector, which skips updates while STOPPED; the
     * seek handler and the interrupt check read it.
     */
    internal var positionInfo : PositionInfo ?= null

    /**
     * Latch that limits the interrupt handling to once per stop episode; only the PLAYING branch
     * of the transport collector clears it.
     */
    private var interrupted = false

    internal lateinit var globalListener : GlobalLayoutListener

    /**
     * Each run asks for transport info, and only when a non-null answer arrives does it ask for
     * position info, so a missing transport answer also skips the progress update.
     */
    internal val task : PeriodicTask = PeriodicTask {
        DlnaState.currentDevice?.let {
            val transportService = it.device.findService(UDAServiceType("AVTransport"))
            it.controlPoint.execute(TransportInfoCallback(it, { transportInfo: TransportInfo? ->
                transportInfo?.let {

                    // emit is a suspending call and the callback is not, so each result is sent
                    // from a coroutine in the view model's scope.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.castingMediaFlowB.emit(transportInfo)
                    }
                    Log.d(logTag, "poll transportState: ${transportInfo.currentTransportState}")
                    DlnaState.currentDevice?.let {
                        val positionService = it.device.findService(UDAServiceType("AVTransport"))
                        it.controlPoint.execute(PositionInfoCallback(it, { positionInfo: PositionInfo? ->
                            positionInfo?.let {
                                viewModel.viewModelScope.launch(Dispatchers.IO) {
                                    viewModel.castingMediaFlowC.emit(it)
                                }
                                Log.d(
                                    logTag,
                                    "poll progress: ${positionInfo.elapsedPercent} ${positionInfo.relTime} ${positionInfo.trackDuration}"
                                )
                            }
                        }, positionService))
                    }
                    // 连续多次轮询到STOPPED时提示投屏中断
                    if(transportInfo.currentTransportState == TransportState.STOPPED){
                        if(!interrupted){
                            stopCount++
                            Log.d(logTag, "stopCount: $stopCount")
                            // For example, polls returning STOPPED, PAUSED_PLAYBACK, STOPPED,
                            // STOPPED, STOPPED, STOPPED trigger here on the fifth STOPPED, because
                            // a non-STOPPED poll does not reset the count; only a collected
                            // PLAYING does.
                            if(stopCount >= 5){
                                val msg = resources.getString(R.string.share_interrupt)
                                Log.d(logTag, msg)
                                stopCount = 0
                                // This reads the fragment's positionInfo field set by the progress
                                // collector, not the value fetched in this poll, because the inner
                                // lambda parameter is not in scope here.
                                if(!(positionInfo != null && positionInfo!!.elapsedPercent == 100)){
                                    // 当投屏到另一端的视频播放结束，此时远程设备的状态为STOPPED，这种情况不算是中断。
                                    lifecycleScope.launch (Dispatchers.Main){
                                        // The toast is launched on the main dispatcher in the
                                        // fragment's lifecycleScope, which is cancelled when the
                                        // fragment is destroyed.
                                        ToastUtils.show(requireContext(), resources.getText(R.string.share_interrupt))
                                    }
                                }
                                // Set even when the toast was skipped for a finished track, so no
                                // further counting happens until PLAYING is collected again.
                                interrupted = true
                            }
                        }
                    }
                }
            }, transportService))
        }
    }

    companion object {
        /**
         * Index of the item cast automatically when the fragment is created.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            mediaList = it.getSerializable("mediaList") as List<MediaInfo>
        }
        // A null castOnlyState value also skips this, since only an explicit false matches; in
        // that case the arguments must hold a non-empty list or the !! and index throw.
        if(viewModel.castOnlyState.value == false) {
            viewModel.setCastingMedia(mediaList!![DEFAULT_INDEX])
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoCastBinding.inflate(layoutInflater)
        // Binding the view model and setting the lifecycle owner lets the layout's bound
        // expressions update with this fragment's lifecycle.
        binding.setDlnaCastViewModel(viewModel)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onDestroy() {
        task.handler.removeCallbacks(task.ticker)

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Removing every callback and message on the handler stops polling while the fragment is
        // not in the foreground.
        task.handler.removeCallbacks(task.ticker)
        task.handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        // Removing first keeps a second resume from queuing a duplicate ticker; the ticker is then
        // posted with no delay.
        task.handler.removeCallbacks(task.ticker)
        task.handler.postDelayed(task.ticker, 0L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.apply {
            launch{
                // Tied to the view lifecycle at CREATED, so all four collectors run from view
                // creation until the view is destroyed and restart if a new view is created.
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED){
                    launch {
                        // Debouncing by 200 ms means rapid selection changes only push the last
                        // one; a null media disables the list, fast-forward and rewind buttons.
                        viewModel.castingMediaState.debounce(200).collect{
                            val isValid = it != null
                            binding.listView.isEnabled = isValid
                            binding.fastForwardView.isEnabled = isValid
                            binding.rewindView.isEnabled = isValid
                            it?.let {
                                Log.d(logTag, "castMedia: ${it.name}")
                                val placeholder = resources.getDrawable(R.drawable.ic_video_placeholder)
                                val context = requireContext()
                                binding.castingCoverView.width
                                imageLoader.load(
                                    context,
                                    placeholder,
                                    binding.castingCoverView,
                                    it.path,
                                    8.0f.dpToPx())
                                // For a list of 3: index 0 gives previous null and next 1, index 2
                                // gives previous 1 and next null, and an item not in the list
                                // (index -1) disables both.
                                val curIndex = mediaList!!.indexOf(it)
                                val previousIndex = if(curIndex > 0 && curIndex < mediaList!!.size) curIndex-1 else null
                                val nextIndex = if(curIndex >= 0 && curIndex < mediaList!!.size-1) curIndex+1 else null

                                binding.previousView.isEnabled = previousIndex != null
                                binding.nextView.isEnabled = nextIndex != null
                                // Without a device the cover and button states are still updated,
                                // but nothing is pushed.
                                if(DlnaState.currentDevice == null){
                                    return@collect
                                }
                                // A URI that cannot be resolved to a file path yields null and the
                                // push is skipped.
                                val filePath = UriPathResolver.resolveFilePath(requireContext(), it.uri)
                                filePath?.also {
                                    DlnaState.currentDevice!!.pushMediaToRender(
                                        it, 1, CastStartCallback(this@VideoCastFragment)
                                    )
                                }
                            }
                        }
                    }
                    launch {
                        DlnaState.deviceStateFlow.collect{
                            Log.d(logTag, "dlnaDevice: $it")
                        }
                    }
                    launch {
                        // Consecutive positions that SameContentChecker reports as the same are
                        // dropped before reaching the UI.
                        viewModel.castingMediaFlowC.asSharedFlow().distinctUntilChanged(SameContentChecker(viewModel)).collect{
                            it?.let {
                                Log.d(logTag, "syncPosition before: $transportState")
                                // While stopped, incoming positions are ignored entirely and
                                // positionInfo keeps the last pre-stop value.
                                if(transportState == TransportState.STOPPED) return@collect
                                positionInfo = it
                                // While the user holds the bar, polled positions must not
                                // overwrite the drag; positionInfo is still stored.
                                if(!binding.progressView.binding.progressBar.isPressed) {
                                    // During TRANSITIONING the position is stored but the progress
                                    // bar and time labels are left unchanged.
                                    if(transportState != TransportState.TRANSITIONING){
                                        val elapsedPercent = it.elapsedPercent
                                        val progressView = binding.progressView
                                        Log.d(progressView.logTag, "updateProgressState: $elapsedPercent")
                                        progressView.binding.progressBar.progress = elapsedPercent
                                        binding.progressView.setCurTimeStr(it.relTime)
                                        binding.progressView.setTotalTimeStr(it.trackDuration)
                                    }
                                }
                                Log.d(logTag, "collect progress: ${it.trackDuration} ${it.relTime} ${it.elapsedPercent} ${it.trackURI}")
                            }

                        }
                    }
                    launch {
                        // TransportStateComparator drops consecutive values it reports as the
                        // same, so the PLAYING branch runs on entry into PLAYING rather than on
                        // every poll.
                        viewModel.castingMediaFlowB.asSharedFlow().distinctUntilChanged(TransportStateComparator).collect{
                            it?.let {
                                transportState = it.currentTransportState
                                Log.d(logTag, "collect CurTransportState: ${it.currentTransportState}")
                                when(it.currentTransportState){
                                    TransportState.STOPPED        -> {
                                        binding.playView.setImageResource(R.drawable.ic_play)
                                    }
                                    TransportState.PLAYING        -> {
                                        binding.playView.setImageResource(R.drawable.ic_pause)
                                        // Reaching PLAYING ends an interrupt episode so a later
                                        // stop can be counted and reported again.
                                        interrupted = false
                                        stopCount = 0
                                    }
                                    TransportState.TRANSITIONING  -> {

                                    }
                                    TransportState.NO_MEDIA_PRESENT -> {

                                    }
                                    TransportState.PAUSED_PLAYBACK    -> {
                                        binding.playView.setImageResource(R.drawable.ic_play)
                                    }
                                    TransportState.PAUSED_RECORDING   -> {

                                    }
                                    TransportState.RECORDING        -> {

                                    }
                                    else -> null
                                }
                            }
                        }
                    }

                }
            }

        }

        globalListener = GlobalLayoutListener(this@VideoCastFragment, 1)
        binding.root.viewTreeObserver.apply {
            addOnGlobalLayoutListener(globalListener)
        }
        binding.listView.setOnClickListener(ViewClickRouter(this@VideoCastFragment, 4))
        binding.playView.setOnClickListener {
            // Pause while the TV plays, Play in any other state.
            val controller = DlnaState.currentDevice ?: return@setOnClickListener
            val service = controller.device.findService(UDAServiceType("AVTransport"))
            Log.d(logTag, "play/pause: $transportState")
            // The choice uses the last collected state, so a tap right after a state change on the
            // device may send the opposite command once.
            if (transportState == TransportState.PLAYING) {
                controller.controlPoint.execute(PauseCallback(controller, NoOpBooleanConsumer, service))
            } else {
                controller.controlPoint.execute(PlayCallback(controller, NoOpBooleanConsumer, service))
            }
        }
        binding.progressView.seekTo(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(fromUser){
                    // Progress is a percentage; for example progress 50 with trackDurationSeconds
                    // 3600 gives 1,800,000 ms, shown as 00:30:00, and an unknown duration shows
                    // 00:00:00.
                    val durationMillis = (progress/100f*(positionInfo?.trackDurationSeconds?.times(1000) ?: 0L)).toLong()
                    binding.progressView.setCurTimeStr(String.format(
                        Locale.CHINA,"%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(durationMillis),
                        TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60))
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Seeks only when a device is connected and a positive duration is known; otherwise
            // the drag changes just the local bar.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    val currentDurationMillis = positionInfo?.trackDurationSeconds?.times(1000) ?: 0L
                    val percent = binding.progressView.progress
                    val currentState = DlnaState.deviceState
                    if(DlnaState.currentDevice == null || currentDurationMillis <= 0){
                        return
                    }
                    // For example 25 percent of a 5400-second track gives 1,350,000 ms, formatted
                    // as 00:22:30; %02d sets a minimum width, so 100 hours or more prints extra
                    // digits.
                    val durationMillis = (percent/100f*currentDurationMillis).toLong()
                    val relTime = String.format(
                        Locale.CHINA,"%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(durationMillis),
                        TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60)
                    Log.d(logTag, "onProgressChanged: $relTime")
                    // The seek target is passed as an HH:MM:SS relative time string.
                    DlnaState.currentDevice!!.seekTo(relTime)
            }

        })
        binding.previousView.setOnClickListener(MultiActionClickListener(this@VideoCastFragment, 5))
        binding.nextView.setOnClickListener(com.selnolix.tool.app.MultiActionClickListener(this@VideoCastFragment, 3))
        binding.fastForwardView.setOnClickListener(ClickActionHandler(this@VideoCastFragment, 4))
        binding.rewindView.setOnClickListener(ControlClickListener(this@VideoCastFragment, 5))
    }

    /**
     * Invoked with true to show the progress view and false to hide it with GONE; the change is
     * posted to the view's own handler rather than applied directly.
     */
    private class ViewVisibilityListener(val fragment: VideoCastFragment) : (Boolean) -> Unit{
        override fun invoke(visibility: Boolean) {
            val progressView: View = fragment.binding.progressView
            progressView.handler.post { progressView.visibility = if (visibility) View.VISIBLE else View.GONE }
        }
    }
}
