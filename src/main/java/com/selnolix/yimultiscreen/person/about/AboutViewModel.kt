/*
 * Update flags for the about screen; isChecking starts true so checking shows immediately.
 */
package com.selnolix.yimultiscreen.person.about

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AboutViewModel : ViewModel() {
    val updateAvailable = MutableLiveData(false)
    val isChecking = MutableLiveData(true)
}
