/*
 * Holds the screenshot screen's flags, which start as capturing, unsuccessful and not ready.
 */
package com.selnolix.tool.image.capture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ScreenShotViewModel: ViewModel() {
    val isCapturing = MutableLiveData<Boolean>(true)
    val isSuccess = MutableLiveData(false)
    val isReady = MutableLiveData<Boolean>(false)
}
