package app.anim

import android.view.View
import com.selnolix.tool.app.FileAdapter
import com.selnolix.tool.file.DocumentAdapter

/**
 * kind decides how target is cast, as in ViewClickListener; a mismatched target throws
 * ClassCastException, and any kind above 6 opens the AboutActivity link.
 */
class ViewClickRouter(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // FileAdapter
            1 -> {
                val adapter = target as FileAdapter
                adapter.onAction.invoke()
            }
            // DocumentAdapter
            2 -> {
                val adapter = target as DocumentAdapter
                adapter.onEmptyClick.invoke()
            }
            else -> {}
        }
    }
}
