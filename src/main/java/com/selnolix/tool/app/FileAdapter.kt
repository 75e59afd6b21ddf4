/*
 * Shows a directory listing in a RecyclerView. setFiles replaces the items and can prepend a
 * return row. onBindViewHolder draws that row, folders with their visible child count, and files
 * with an icon and size. Clicks on file or folder rows call onItemClick with the adapter position,
 * and the return row calls onAction. Both callbacks are no-op objects until the owning screen
 * replaces them.
 */
package com.selnolix.tool.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.MarginLayoutParamsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.selnolix.common.R as CommonR
import com.selnolix.tool.R
import com.selnolix.tool.databinding.ItemFolderBinding
import java.io.File

class FileAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 初始数组
    val items = ArrayList<FileInfo>()

    // 跳转回调
    var onItemClick: ((position: Int) -> Unit) = NoOpPositionCallback

    // 返回项点击回调
    var onAction: (() -> Unit) = NoOpActionCallback

    /**
     * For example, a non-root folder with three entries gives four items. The first file then sits
     * at position 1, so positions reported to onItemClick count the return row.
     */
    fun setFiles(list: ArrayList<FileInfo>, isRoot: Boolean) {
        items.clear()
        if (!isRoot) {
            items.add(FileInfo(isReturnType = true))
        }
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * When binding is null, onBindViewHolder leaves the inflated row untouched.
     */
    inner class FileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: ItemFolderBinding? = DataBindingUtil.bind(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast holds for the single view type.
        val viewHolder = holder as FileHolder
        val item = items[position]
        viewHolder.binding?.let {
            val isReturnType = item.isReturnType
            val context = context
            val timeView = it.timeView
            val nameView = it.nameView
            val returnTextView = it.returnTextView
            val countView = it.countView
            val folderRowView = it.folderRowView
            val docImageView = it.docImageView
            val rootLayout = it.rootLayout

            // The return row clears the text fields and hides the folder row, because a recycled
            // holder may still show a previous file's values.
            if (isReturnType) {
                docImageView.setImageResource(R.drawable.ic_folder)
                folderRowView.visibility = View.GONE
                returnTextView.visibility = View.VISIBLE
                nameView.text = ""
                countView.text = ""
                timeView.text = ""
                it.root.setOnClickListener {
                    onAction.invoke()
                }
            } else {

                if (item.isDirectory) {
                    docImageView.setImageResource(R.drawable.ic_folder)
                    val stringBuilder = StringBuilder()//设置item 中子项数量

                    // listFiles returns null for an unreadable or missing folder. The exception
                    // from reading its size is caught, and the count falls back to 0.
                    var count = try {
                        File(item.filePath).listFiles(VisibleFileFilter()).size
                    } catch (e: Exception) { e.printStackTrace(); 0 }

                    stringBuilder.append(count)
                        .append(context.getString(R.string.item))

                    countView.text = stringBuilder.toString()
                    folderRowView.visibility = View.VISIBLE

                } else {
                    // Only a suffix equal to apk gets the APK icon. Any other file shows the
                    // generic icon, and both kinds show their formatted size.
                    val isApk = item.suffix == "apk"
                    if (isApk)
                        docImageView.setImageResource(R.drawable.ic_apk)
                    else
                        docImageView.setImageResource(R.drawable.ic_unknow_file)
                    countView.text = ApkFileUtils.formatFileSize(item.fileSize)
                    folderRowView.visibility = View.GONE
                }
                returnTextView.visibility = View.GONE
                nameView.text = item.fileName
                timeView.text = item.time
                // The listener captures the position at bind time, so it relies on setFiles
                // calling notifyDataSetChanged to rebind after the list changes.
                rootLayout.setOnClickListener {
                    onItemClick(position)
                }
            }

            // Divider margins are edited through a ConstraintSet cloned from the row layout and
            // then applied back to it.
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            // For example, with five items, the holder at adapter position 4 gives curPos 5. That
            // equals the item count, so the last row's divider spans the full width.
            val curPos = viewHolder.absoluteAdapterPosition+1
            if (curPos == getItemCount()) {
                val divider = it.dividerView
                constraintSet.setMargin(divider.id, ConstraintSet.START, 0)
                constraintSet.setMargin(divider.id, ConstraintSet.END, 0)
                constraintSet.applyTo(rootLayout)
            } else {
                val layoutParams = rootLayout.layoutParams
                val startMargin =
                    if (layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(
                        layoutParams
                    ) else 0
                // Other rows get 15dp divider insets on both sides, but only when the row layout's
                // start margin is 0.
                if (startMargin == 0) {
                    val divider = it.dividerView
                    constraintSet.setMargin(
                        divider.id,
                        ConstraintSet.START,
                        context.resources.getDimension(CommonR.dimen.dp_15).toInt()
                    )
                    constraintSet.setMargin(
                        divider.id,
                        ConstraintSet.END,
                        context.resources.getDimension(CommonR.dimen.dp_15).toInt()
                    )
                    constraintSet.applyTo(rootLayout)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false)
        return FileHolder(inflate)
    }

}
