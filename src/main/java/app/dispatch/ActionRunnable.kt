package app.dispatch

import app.pad.PadActions
import app.remote.RemoteServerManager
import com.google.android.exoplayer2.drm.e_2
import com.google.android.exoplayer2.m0_2
import com.selnolix.yimultiscreenserver.sdk.manager.CloudServerManager
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.netease.lava.webrtc.WrapYuvConverter
import java.nio.ByteBuffer

/** Runs one of several posted actions, selected by [where], on up to three captured values. */
class ActionRunnable(val receiver: Any?, val where: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Each branch casts receiver, first and second to the types it expects, so a mismatch throws
     * ClassCastException when the action runs, not when it is posted.
     */
    override fun run() {
        when (where) {
            0 -> {
                val holder = receiver as StreamSession.Holder
                val track = first as m0_2
                val callback = second as PadActions
                holder.session.startStream(track, callback)
            }
            1 -> {
                val holder = receiver as e_2.a_2
                val controller = first as e_2
                val error = second as Exception
                controller.f0(holder.a, holder.b, error)
            }
            2 -> {
                val holder = receiver as RemoteServerManager
                val type = first as CastType
                val protocol = second as CastProtocol
                holder.controllerManager.createCastSession(type, protocol)
            }
            3 -> {
                CloudServerManager.notifyControllerDied(
                    receiver as CloudServerManager,
                    first as String,
                    second as DisplayReportVO
                )
            }
            else -> {
                // Any code other than 0 to 3 falls through to here, so all three values must be
                // ByteBuffers.
                WrapYuvConverter.b(receiver as ByteBuffer, first as ByteBuffer, second as ByteBuffer)
            }
        }
    }
}
