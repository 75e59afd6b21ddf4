package com.selnolix.tool.media

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.Player
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.ui.ScreenActivity
import com.selnolix.tool.media.ui.ScreenVideoFragment
import com.selnolix.yimultiscreen.AppComponent
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.YiApplication
import faketv.FakeTv
import faketv.device
import faketv.await
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import model.MediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import playback.PlayState

/** The local media screen's video page: the ExoPlayer preview and its play/pause button, casting and local. */
@RunWith(RobolectricTestRunner::class)
class ScreenPreviewTest {
    private lateinit var tv: FakeTv
    private lateinit var app: YiApplication
    private val control = SmartControlViewModel()
    private val clip = File.createTempFile("clip", ".wav")

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.local.ip", "127.0.0.1")
        app = ApplicationProvider.getApplicationContext()
        control.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
        // two seconds of silence, 8 kHz mono PCM: a clip ExoPlayer plays without a codec
        val pcm = 2 * 8000 * 2
        clip.writeBytes(ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm).array())
    }

    @After
    fun disconnect() {
        control.disconnect(app, true)
        tv.close()
        clip.delete()
    }

    @Test
    fun theButtonDrivesTheTvWhileCastingAndThePreviewOtherwise() {
        val video = MediaInfo(id = 21, name = "clip.wav", path = clip.path, type = MediaType.VIDEO, uri = Uri.fromFile(clip))
        val intent = Intent(app, ScreenActivity::class.java)
            .putExtra("screenPhoto", arrayListOf(video)).putExtra("screenType", 1)
        val screen = Robolectric.buildActivity(ScreenActivity::class.java, intent).setup()
        val activity = screen.get()
        val vm = (app.generatedComponent() as AppComponent).screenHelperProvider.get()
        lateinit var page: ScreenVideoFragment
        await { activity.supportFragmentManager.fragments.firstOrNull { it is ScreenVideoFragment }?.also { page = it as ScreenVideoFragment }?.isResumed == true }
        val button = page.binding.videoControlView.findViewById<android.view.View>(R.id.exo_play_pause)

        // casting: the button pauses and resumes the TV's player, the preview stays paused
        await { vm.playStateFlow.value == PlayState.PLAY_STATE_PLAY }
        button.performClick()
        await { vm.playStateFlow.value == PlayState.PLAY_STATE_PAUSE }
        button.performClick()
        await { vm.playStateFlow.value == PlayState.PLAY_STATE_PLAY }
        assertFalse(page.exoPlayer!!.isPlaying)

        // stop casting: now the button plays the clip on the phone, and pauses it
        activity.binding.llScreen.performClick()
        await { !vm.screenStateFlow.value }
        val player = page.exoPlayer!!
        await { player.playbackState == Player.STATE_READY }
        // (the host's audio track takes the whole clip at once, so a tap "while playing" is made as
        // the player reports playing)
        var tapWhilePlaying = true
        var restartedAt: Long? = null
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying && tapWhilePlaying) { tapWhilePlaying = false; button.performClick() }
            }
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) restartedAt = new.positionMs
            }
        })
        button.performClick()
        await { !tapWhilePlaying }
        assertFalse(player.playWhenReady)

        // on again, the preview plays the clip to its end; then the button starts it from the beginning
        button.performClick()
        await { player.playbackState == Player.STATE_ENDED }
        assertEquals(player.duration, player.currentPosition)
        restartedAt = null
        button.performClick()
        await { restartedAt == 0L }
        assertTrue(player.playWhenReady)
        screen.destroy() // the shared player is released with the screen
    }
}
