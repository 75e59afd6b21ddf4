/*
 * Runs deferred UI work chosen by variant. Variant 1 re-applies an install state to the data-bound
 * item view held in argument.
 */
package app.tasks

import android.view.View
import androidx.databinding.DataBindingUtil
import com.selnolix.tool.app.AppInstallSourceDialog
import com.selnolix.tool.app.InstallState
import com.selnolix.tool.databinding.ItemInstallSourceBinding

class MultiTaskRunnable(val receiver: Any, val variant: Int, val argument: Any, val extra: Any) : Runnable {

    override fun run() {
        // Any variant other than 1 does nothing.
        when (variant) {
            1 -> {
                receiver as AppInstallSourceDialog
                val holder = argument as View
                val pair = extra as InstallState
                // Throws NullPointerException if the view has no data binding attached.
                val binding = DataBindingUtil.getBinding<ItemInstallSourceBinding>(holder)!!
                receiver.applyButtonState(binding, pair)
            }
        }
    }
}
