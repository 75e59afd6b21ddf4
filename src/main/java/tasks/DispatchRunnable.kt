/*
 * A single Runnable carries two untyped arguments and an integer kind that selects the action, so
 * one class can post many different deferred calls. run casts first and second to the types its
 * branch expects, and a kind paired with the wrong argument types fails with ClassCastException.
 * Kinds 5 to 9 forward to static ControllerManager or DisplayManager helpers, passing the manager
 * instance first. Any kind not listed, negatives included, falls through to the watermark branch.
 */
package tasks

import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import buildinfo.BuildConfig
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.tool.screen.control.ScreenControlActivity
import com.selnolix.yimultiscreenserver.sdk.manager.ControllerManager
import com.selnolix.yimultiscreenserver.sdk.manager.DisplayManager
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.netease.yunxin.lite.util.catcher.extra.YXExceptionHandler
import com.netease.yunxin.lite.video.render.LiteSurfaceView
import com.netease.yunxin.lite.video.watermark.LiteCanvasWatermarkConfig
import config.ConfigValues
import dispatch.EventSink
import event.Event
import extractor.SeekMaps
import helper.ComposeLayoutHelper
import source.ProgressiveSource
import source.SourceListener

class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                FragmentStrictMode.a(first as FragmentStrictMode.Policy, second as Violation)
            }
            1 -> {
                // Applies an extracted seek map to the source. When headers are present, the
                // stored map is replaced by an unseekable one, but the duration and seekability
                // reported below still come from the seekMap that was passed in.
                val source = first as ProgressiveSource
                val seekMap = second as SeekMaps
                // -9223372036854775807L marks an unset time
                source.seekMap = if (source.headers == null) seekMap else SeekMaps.Unseekable(-9223372036854775807L)
                source.durationUs = seekMap.durationUs()
                // Live only when the length is unknown and the map has no duration. For example,
                // an unknown length with an unset duration gives isLive true and dataType 7; any
                // other case gives 1.
                source.isLive = !source.isLengthKnown && seekMap.durationUs() == -9223372036854775807L
                source.dataType = if (source.isLive) 7 else 1
                (source.listener as SourceListener).onSourceInfoRefreshed(source.durationUs, seekMap.isSeekable(), source.isLive)
                // Preparation is finished only while prepared is false, so a refresh after that
                // only updates the fields and notifies the listener.
                if (!source.prepared) {
                    source.finishPrepare()
                }
            }
            2 -> {
                ComposeLayoutHelper.checkValue(first)
                val value = ConfigValues.value
                // this path always ends in a NullPointerException
                throw NullPointerException()
            }
            3 -> {
                val forwarder = first as EventSink.Forwarder
                val event = second as Event
                // Entering and leaving the event's monitor at once waits for any thread that holds
                // that lock before the event is handed to the sink.
                synchronized(event) {}
                val sink = forwarder.sink
                val versionCode = BuildConfig.VERSION_CODE
                sink.accept(event)
            }
            4 -> {
                val tips = first as String
                val act = second as ScreenControlActivity
                LandscapeFailDialog().apply {
                    this.tip = tips
                }.show(act.supportFragmentManager, "LandscapeFailDialog")
            }
            5 -> {
                val manager = first as ControllerManager
                val user = second as LoginUserVO
                ControllerManager.notifyUserHasBeenKicked(manager, user)
            }
            6 -> {
                val manager = first as ControllerManager
                val cast = second as CastSessionVO
                ControllerManager.notifyCastSessionCreate(manager, cast)
            }
            7 -> {
                val manager = first as ControllerManager
                val displayReport = second as DisplayReportVO
                ControllerManager.notifyDisplayDied(manager, displayReport)
            }
            8 -> {
                val manager = first as ControllerManager
                val castError = second as CastError
                ControllerManager.reportUpdateBindDisplayAliasError(manager, castError)
            }
            9 -> {
                val manager = first as DisplayManager
                val vo = second as CastSessionVO
                DisplayManager.invokeCastSessionPushEnd(manager, vo)
            }
            10 -> {
                YXExceptionHandler.a(first as String, second as String)
            }
            else -> {
                // Reached by every kind not matched above, so such a runnable must carry a
                // LiteSurfaceView and a LiteCanvasWatermarkConfig.
                val handler = first as LiteSurfaceView
                val watermarkConfig = second as LiteCanvasWatermarkConfig
                LiteSurfaceView.c(handler, watermarkConfig)
            }
        }
    }
}
