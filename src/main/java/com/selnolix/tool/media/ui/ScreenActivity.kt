/*
 * Presents images or videos passed in the intent, one per ViewPager2 page, with a horizontal
 * RecyclerView kept in step with the pager. Helper listeners in this package hold the activity and
 * read its binding, adapter, viewModel and shareTitle, so binding must be set before any of them
 * runs. Connection state is collected while the activity is started and drives the title and the
 * failure dialog. The view model's play-state pair restores the last page here and is written back
 * in onDestroy.
 */
package com.selnolix.tool.media.ui

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.tool.app.MultiActionClickListener
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ActivityScreenBinding
import com.selnolix.tool.media.adapter.PhotoPagerAdapter
import com.selnolix.tool.media.adapter.ScreenAdapter
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.player.ExoPlayerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import model.MediaType
import app.ui.StatusBarHelper
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ScreenActivity : Hilt_ScreenActivity() {
    val tag = "ScreenActivity"
    lateinit var binding : ActivityScreenBinding
    /**
     * Its selectedPosition is the highlighted row, updated by PageChangeListener and read in
     * onDestroy.
     */
    val adapter = ScreenAdapter()

    private var mediaList : List<MediaInfo> = ArrayList()
    private var screenType : Int = 0
    /**
     * When true, the saved page is ignored and the pager opens at item 0.
     */
    private var refreshScreen = true
    var shareTitle : String = ""
    var shareHelper : DelayedTask? = null
    @Inject
    lateinit var viewModel: ScreenViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_screen, null, false)
        setContentView(binding.root)
        StatusBarHelper.setup(this,binding.root)
        lifecycle.addObserver(ExoPlayerManager.instance)

        lifecycleScope.launch {

            val failDialog = ConnectFailDialog()
            // Collection starts each time the activity reaches STARTED and is cancelled when it
            // stops; the same dialog instance is reused across restarts.
            repeatOnLifecycle(Lifecycle.State.STARTED){
                ConnectStateObserver(this@ScreenActivity,failDialog).run() }
        }
        Log.d(tag,"selectPosition: ${viewModel.playStatePair.value}")

        //获取图片/视频列表和type类型
        mediaList = intent.getSerializableExtra("screenPhoto") as List<MediaInfo>
        // Only 0 and 1 set a title below; any other value leaves shareTitle empty.
        screenType = intent.getIntExtra("screenType",IMAGE_TYPE)
        refreshScreen = intent.getBooleanExtra("refreshScreen",true)
        viewModel.mediaList.postValue(mediaList)
        when(screenType){
            IMAGE_TYPE->{
                shareTitle = resources.getString(R.string.screen_image_share)
            }
            1->{
                shareTitle = resources.getString(R.string.screen_video_share)
            }
        }
        binding.tvTitle.text = shareTitle
        binding.btnBack.setOnClickListener {
            finish()
        }
        val pagerAdapter = PhotoPagerAdapter(this,mediaList)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
        adapter.submitList(mediaList)

        // Posted so it runs from the view's message queue after onCreate returns.
        binding.recyclerView.post(ScrollXLRPosition(this))
        binding.recyclerView.addOnScrollListener(MaskScrollListener(this))
        binding.viewPager.registerOnPageChangeCallback(PageChangeListener(this))
        adapter.clickListener = ItemClickListener(this)
        binding.btnClose.setOnClickListener {
            finish()
        }
        // Starts or stops casting the shown item; not connected shows the connect-fail dialog.
        binding.llScreen.setOnClickListener(MultiActionClickListener(this, 4))
        // Restores the saved page only when the saved type matches screenType, refreshScreen is
        // false and the index fits. For example, a saved pair of (VIDEO, 3) with screenType 1 and
        // 5 items opens page 3, while a saved index of 5, or a refresh, opens page 0. With no
        // saved pair, the pager is left untouched.
        val currentScreen = viewModel.playStatePair.value?.second ?:0
        var playStatePairMedia = -1
        viewModel.playStatePair.value?.first?.let {
            if (currentScreen <= mediaList.size-1){
                if (it == MediaType.IMAGE)
                    playStatePairMedia = IMAGE_TYPE
                else if (it == MediaType.VIDEO)
                    playStatePairMedia = 1
                if (playStatePairMedia == screenType && !refreshScreen)
                    binding.viewPager.setCurrentItem(currentScreen,false)
                else
                    binding.viewPager.setCurrentItem(0,false)
            }
            else binding.viewPager.setCurrentItem(0,false)
        }

        // Turns the screen state on when entering, if it is off; ConnectStateCollector turns it
        // off on disconnect.
        if (!viewModel.screenStateFlow.value)
            viewModel.setScreenState(true)
        lifecycleScope.launch {
            LoadDataRepeatOnLifecycle(this@ScreenActivity).run()
        }
    }

    override fun onDestroy() {
        // Saves the shown item's type and index only while the screen state is on; the bounds
        // check skips saving when selectedPosition is past the list, as with an empty list.
        if (viewModel.screenStateFlow.value) {
            val item = if (adapter.selectedPosition < adapter.currentList.size)
                adapter.currentList[adapter.selectedPosition] else null
            if (item != null) viewModel.playStatePair.postValue(
                Pair(
                    item.type,
                    adapter.selectedPosition
                )
            )
        }
        // Drops every pending callback and message on handler, so none runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    val handler = Handler()
    companion object{
        // The video type uses the literal 1 in onCreate.
        const val IMAGE_TYPE = 0
    }
}
