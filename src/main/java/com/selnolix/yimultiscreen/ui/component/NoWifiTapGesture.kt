/*
 * Runs a tap detector that opens the system Wi-Fi settings on each tap. detectTapGestures keeps
 * suspending, so this must be called from a pointer-input coroutine.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.NoWifiTapGesture(context: Context) {
    detectTapGestures(
        onTap = {
            try {
                var intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // A device with no activity for this settings action only logs the exception, and
                // the tap does nothing.
                e.printStackTrace()
            }
        }
    )
}
