package com.selnolix.tool.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The install browser's title: "Internal storage" or the folder path below it. */
class AppInstallViewModel : ViewModel() {
    val title = MutableLiveData<String>()
}
