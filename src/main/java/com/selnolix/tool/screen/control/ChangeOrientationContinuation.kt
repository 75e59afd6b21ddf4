/*
 * Re-reads the display's pixel width and height into the activity after a short delay, then logs
 * both values.
 */
package com.selnolix.tool.screen.control

import android.util.Log
import helper.CoroutineHelper

suspend fun ScreenControlActivity.changeOrientationContinuation() {
    CoroutineHelper.delay(150L)
    screenWidth = resources.displayMetrics.widthPixels
    screenHeight = resources.displayMetrics.heightPixels
    Log.d(
        logTag,
        "changeOrientation: screenWidth=$screenWidth screenHeight=$screenHeight"
    )
}
