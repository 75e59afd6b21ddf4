package app.tasks

import android.view.View
import androidx.databinding.DataBindingUtil
import com.selnolix.tool.app.AppInstallSourceDialog
import com.selnolix.tool.app.InstallState
import com.selnolix.tool.databinding.ItemInstallSourceBinding
import com.netease.lava.webrtc.EglRenderer
import com.netease.lava.webrtc.YuvConverter
import retrofit2.d_2
import retrofit2.h_2
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch

/**
 * variant picks the action and fixes how receiver, argument and extra are cast; a mismatch throws
 * ClassCastException.
 */
class MultiTaskRunnable(val receiver: Any, val variant: Int, val argument: Any, val extra: Any) : Runnable {

    override fun run() {
        when (variant) {
            0 -> {
                receiver as TaskQueue.Entry
                throw NullPointerException()
            }
            1 -> {
                receiver as AppInstallSourceDialog
                val holder = argument as View
                val pair = extra as InstallState
                // The view must carry an ItemInstallSourceBinding; otherwise this throws.
                val binding = DataBindingUtil.getBinding<ItemInstallSourceBinding>(holder)!!
                receiver.applyButtonState(binding, pair)
            }
            2 -> EglRenderer.g(receiver as EglRenderer, argument as CountDownLatch, extra as EglRenderer.FrameListener)
            3 -> YuvConverter.b(receiver as ByteBuffer, argument as ByteBuffer, extra as ByteBuffer)
            else -> {
                val adapter = receiver as h_2.a_2.a
                val caller = argument as d_2
                val exception = extra as Throwable
                caller.a(adapter.`this$0`, exception)
            }
        }
    }
}
