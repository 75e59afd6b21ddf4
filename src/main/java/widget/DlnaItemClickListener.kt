package widget

import android.view.View
import com.selnolix.tool.media.adapter.DlnaCastAdapter

/**
 * A tap on a cell of the cast list: moves the highlight to the cell and hands the adapter, the view
 * and the cell's position to onItemClickListener.
 */
class DlnaItemClickListener(
    private val adapter: DlnaCastAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.notifyItemChanged(adapter.selectedPosition)
        adapter.selectedPosition = position
        adapter.notifyItemChanged(position)
        adapter.onItemClickListener?.invoke(adapter, v, position)
    }
}
