package widget

import android.view.View
import com.selnolix.tool.media.adapter.PhotoListAdapter

/** A long press on a grid cell: hands it to onLongClickListener and consumes the press. */
class ItemLongClickListener(
    private val position: Int,
    private val adapter: PhotoListAdapter
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.onLongClickListener?.invoke(adapter, v, position)
        return true
    }
}
