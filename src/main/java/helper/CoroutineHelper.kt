package helper

import android.view.SurfaceHolder
import com.selnolix.media.library.P2PScreenSink
import com.selnolix.media.library.ScreenSink
import com.selnolix.tool.screen.control.ScreenControlCallback

/**
 * What the TV-to-phone mirror keeps beyond one ScreenControlActivity: the sink playing the TV's
 * stream (local: screenSink, cloud P2P: playerFlow), the surface it renders into, the screen's
 * callback the player listeners report to, and the last video size.
 */
object CoroutineHelper {
    @JvmField
    var surfaceHolder: SurfaceHolder? = null
    @JvmField
    var listener: ScreenControlCallback? = null
    @JvmField
    var screenSink: ScreenSink? = null
    @JvmField
    var playerFlow: P2PScreenSink? = null
    @JvmField
    var videoWidth = 0
    @JvmField
    var videoHeight = 0

    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}
