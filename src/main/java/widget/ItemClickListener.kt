package widget

import android.view.View
import com.selnolix.tool.media.adapter.PhotoListAdapter
import com.selnolix.tool.media.bean.MediaInfo

/** A tap on a grid cell: hands the adapter, the view and the cell's position to onClickListener. */
class ItemClickListener(
    private val adapter: PhotoListAdapter,
    private val item: MediaInfo,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onClickListener?.invoke(adapter, v, position)
    }
}
