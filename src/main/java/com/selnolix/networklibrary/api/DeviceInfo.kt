/*
 * Holds the local phone model, defaulting to Build.MODEL but reassignable at runtime.
 */
package com.selnolix.networklibrary.api

import android.os.Build

object DeviceInfo {
    var model: String = Build.MODEL
}
