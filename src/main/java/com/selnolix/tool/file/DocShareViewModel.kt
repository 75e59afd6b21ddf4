/*
 * Holds the document-sharing state that fragments in one activity share. fileSourceState is
 * exposed read-only as fileFlow, and the cast flags come from BusinessManager. buildPreviewUrl
 * turns a local path into a URL on this device.
 */
package com.selnolix.tool.file

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import business.BusinessManager
import com.selnolix.tool.app.FileInfo
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.ui.NetworkProvider

class DocShareViewModel : ViewModel() {
    val tag = "DocShareViewModel"
    val pathState = MutableStateFlow("")
    val selectedFileState = MutableStateFlow<FileInfo?>(null)
    /**
     * This refers to BusinessManager's LiveData instead of creating one per ViewModel; castState
     * below does the same.
     */
    val castOnlyState: MutableLiveData<Boolean> = BusinessManager.getInstance().castOnlyState

    val fileSourceState = MutableStateFlow<FileInfo?>(null)

    /**
     * Collectors such as CastingFragment read this; writes go through fileSourceState.
     */
    val fileFlow = fileSourceState.asStateFlow()

    val castState: MutableLiveData<Boolean> = BusinessManager.getInstance().castState

    var currentDocument: DocShareDataListener? = null

    /** The TV's last document status (16389) and the document URL it names; null while sending. */
    val statusFlow = MutableStateFlow<Pair<TvStatusCode, String?>?>(null)
    companion object {
        fun buildPreviewUrl(path: String): String {
            val encodePath = URLEncoder.encode(path, "UTF-8")
                .replace("%2F", "/")
            return "http://${NetworkProvider.getLocalIpAddress()}${File.pathSeparator}8087${encodePath}&MF"
        }
    }
}
