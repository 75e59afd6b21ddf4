/*
 * Handles a tap on a document list row by its position: a directory is entered and the list
 * reloaded, while a file must pass connection, mirroring, cast-only and size checks before
 * DocumentActivity opens with it. The handler reads and writes SelectDocActivity's path, current
 * file, adapter, view model and scroll fields directly, so those must be ready before the first
 * tap arrives.
 */
package com.selnolix.tool.file

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnolix.tool.R
import com.selnolix.tool.app.ApkFileUtils
import com.selnolix.tool.app.AppInstallActivity
import com.selnolix.tool.app.VisibleFileFilter
import app.remote2.ConnectedDevice
import util.ToastUtils
import java.io.File

/**
 * 文档列表项点击事件处理类
 */
class DocumentClickHandler(private val selectDocActivity: SelectDocActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val items = selectDocActivity.documentAdapter.items
        // A position past the end of the adapter's items gives null, so the tap is ignored instead
        // of throwing.
        val fileInfo = if (position > items.size - 1) null else items[position]

        fileInfo?.let { info ->
            if (info.isDirectory) {
                // The child name is appended to the path string first, and currentFile is rebuilt
                // from it so the listing below reads the new directory.
                selectDocActivity.currentPath += "/${info.fileName}"
                selectDocActivity.currentFile = File(selectDocActivity.currentPath)

                // 刷新显示
                selectDocActivity.documentAdapter.updateList(
                    ApkFileUtils.toFileInfoList(
                        ApkFileUtils.toFileList(
                            selectDocActivity.currentFile.listFiles(VisibleFileFilter())
                        )
                    ),
                    false
                )
                // 滚动到顶部，并记录当前目录的列表位置
                if (selectDocActivity.binding.rvDocuments.layoutManager != null
                    && selectDocActivity.scrollPosition >= 0
                ) {
                    (selectDocActivity.binding.rvDocuments.layoutManager!! as LinearLayoutManager)
                        .scrollToPositionWithOffset(0, 0)
                }
                // The entry is keyed by whatever pathState holds at this moment, and an earlier
                // entry under the same key is overwritten.
                selectDocActivity.scrollPositions[selectDocActivity.viewModel.pathState.value] =
                    AppInstallActivity.RecycleLocation(
                        selectDocActivity.scrollPosition,
                        selectDocActivity.scrollOffset
                    )

                selectDocActivity.refreshTitle()
            } else {
                // Each failed check shows a toast and returns from invoke, so later checks and the
                // launch are skipped; the connection is checked before the mirroring switch.
                when {
                    !ConnectedDevice.getInstance().isConnected() -> {
                        ToastUtils.show(
                            selectDocActivity,
                            selectDocActivity.resources.getString(
                                R.string.state_not_connected_toast
                            )
                        )
                        return
                    }
                    // A null castState is treated the same as false, so mirroring must be
                    // explicitly on.
                    selectDocActivity.viewModel.castState.value != true -> {
                        ToastUtils.show(
                            selectDocActivity,
                            selectDocActivity.resources.getText(
                                R.string.tv_screen_mirroring_switch_off
                            )
                        )
                        return
                    }
                }

                Log.d(selectDocActivity.TAG, "fileSize: ${info.fileSize}")

                when {
                    // Cast-only mode blocks sending before the file size is looked at.
                    selectDocActivity.viewModel.castOnlyState.value == true -> {
                        ToastUtils.show(
                            selectDocActivity,
                            selectDocActivity.getString(R.string.screen_limit_later)
                        )
                        return
                    }
                    // Zero or negative sizes are refused, and maxFileBytes itself still passes
                    // because only strictly larger sizes fail; with a limit of 100, a size of 100
                    // is sent and 101 is refused.
                    info.fileSize <= 0 -> {
                        ToastUtils.show(
                            selectDocActivity,
                            selectDocActivity.getString(R.string.document_size_below)
                        )
                        return
                    }
                    info.fileSize > selectDocActivity.maxFileBytes -> {
                        ToastUtils.show(
                            selectDocActivity,
                            selectDocActivity.getString(R.string.document_size_exceed)
                        )
                        return
                    }
                }

                Log.d(selectDocActivity.TAG, "shareFile: $info $position")

                val intent = Intent(selectDocActivity, DocumentActivity::class.java)
                // DocumentActivity receives the file info under the "shareFile" key.
                intent.putExtra("shareFile", info)
                selectDocActivity.startActivity(intent)
            }
        }
    }
}
