/*
 * Lists files and folders as rows of item_doc_folder. updateList replaces items and can put a
 * "return" row first. onBindViewHolder picks each row's icon and info text: a visible-entry count
 * for folders, a formatted size for files. It also sets the divider's side margins from the row's
 * position. Clicks are routed to listener objects that receive this adapter and a code.
 */
package com.selnolix.tool.file

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.MarginLayoutParamsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.selnolix.tool.R
import com.selnolix.tool.app.AdapterItemClickListener
import com.selnolix.tool.app.ApkFileUtils
import com.selnolix.tool.app.FileInfo
import com.selnolix.tool.app.VisibleFileFilter
import com.selnolix.tool.databinding.ItemDocFolderBinding
import java.io.File
import app.anim.ViewClickRouter

class DocumentAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<FileInfo>()

    // 默认提供空回调
    var onPositionSelected: (Int) -> Unit = NoOpPositionListener
    var onEmptyClick: () -> Unit = NoOpEmptyClickListener

    /**
     * These defaults let the adapter invoke the callbacks without null checks.
     */
    private object NoOpPositionListener : (Int) -> Unit {
        override fun invoke(p1: Int) {}
    }

    private object NoOpEmptyClickListener : () -> Unit {
        override fun invoke() {}
    }

    /**
     * When backward is false, a return row is prepended, so every entry of list sits one position
     * later. For example, 3 files give 4 rows, with the files at positions 1 to 3. The whole list
     * is then rebound.
     */
    fun updateList(list: ArrayList<FileInfo>, backward: Boolean) {
        items.clear()

        // 插入返回上一级的条目
        if (!backward) {
            items.add(FileInfo(isReturnType = true))
        }

        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class FileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = DataBindingUtil.bind<ItemDocFolderBinding>(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val doc = items[position]
        // DataBindingUtil.bind can return null; such a row is left unbound.
        val binding = (holder as FileHolder).binding ?: return
        // Because holders are recycled, the return row clears the text left by a previous file
        // row. Its click goes on the root rather than on constraint.
        if (doc.isReturnType) {
            binding.ivIcon.setImageResource(R.drawable.ic_folder)
            binding.ivArrow.visibility = View.GONE
            binding.layoutReturn.visibility = View.VISIBLE
            binding.tvName.text = ""
            binding.tvInfo.text = ""
            binding.tvTime.text = ""
            binding.root.setOnClickListener(ViewClickRouter(this, 2))
        } else {
            if (doc.isDirectory) { // 文件夹
                binding.ivIcon.setImageResource(R.drawable.ic_folder)
                // listFiles returns null when the path cannot be listed, and the !! turns that
                // into an exception, so the count falls back to 0. A folder with 3 visible entries
                // shows "3" followed by the item string.
                val count = try {
                    File(doc.filePath).listFiles(VisibleFileFilter())!!.size
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                binding.tvInfo.text = "$count${context.getString(R.string.item)}"
                binding.ivArrow.visibility = View.VISIBLE
            } else { // 文件
                binding.ivIcon.setImageResource(when(DocumentType.fromExtension(doc.suffix ?: "")) { // 根据后缀名显示对应的图片
                    DocumentType.ExcelType -> R.drawable.ic_excel
                    DocumentType.HtmlType -> R.drawable.ic_html
                    DocumentType.PdfType -> R.drawable.ic_pdf
                    DocumentType.PptType -> R.drawable.ic_ppt
                    DocumentType.TxtType -> R.drawable.ic_txt
                    DocumentType.WordType -> R.drawable.ic_word
                    else -> R.drawable.ic_unknow_file
                })

                binding.tvInfo.text = ApkFileUtils.formatFileSize(doc.fileSize)
                binding.ivArrow.visibility = View.GONE
            }
            binding.layoutReturn.visibility = View.GONE
            binding.tvName.text = doc.fileName
            binding.tvTime.text = doc.time
            // The position is captured at bind time.
            binding.constraint.setOnClickListener(AdapterItemClickListener(this, position, 1))
        }

        // 动态设置分隔线的 margin
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.constraint)
        // The last row's divider spans the full width. For example, with 5 rows, position 4 gives
        // 4 + 1 == 5, so both margins are set to 0.
        if (holder.absoluteAdapterPosition + 1 == getItemCount()) { // 最后一条的分隔线不留边距
            constraintSet.setMargin(binding.divider.id, ConstraintSet.START, 0)
            constraintSet.setMargin(binding.divider.id, ConstraintSet.END, 0)
            constraintSet.applyTo(binding.constraint)
        } else {
            // The 15dp divider margins are applied only when the row container has no start margin
            // of its own.
            if (((binding.constraint.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.let {
                        MarginLayoutParamsCompat.getMarginStart(it)
                    } ?: 0) == 0
            ) { // 起始边距为0时，为分隔线设置左右边距
                constraintSet.setMargin(
                    binding.divider.id,
                    ConstraintSet.START,
                    context.resources.getDimension(com.selnolix.common.R.dimen.dp_15).toInt()
                )
                constraintSet.setMargin(
                    binding.divider.id,
                    ConstraintSet.END,
                    context.resources.getDimension(com.selnolix.common.R.dimen.dp_15).toInt()
                )
                constraintSet.applyTo(binding.constraint)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_doc_folder, parent, false)
        return FileHolder(view)
    }
}
