/*
 * Passes the height held in totalHeight up through onHeightRequest each time that height or one of
 * the three watched states changes.
 */
package com.selnolix.yimultiscreen.ui.component

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.DiscoveryState
import kotlin.jvm.internal.Ref

/**
 * 记录当前状态，并将总高度通过 onHeightRequest 向上传递。
 */
@Composable
fun HasWifiPageHeightEffect(
    totalHeight: Ref.ObjectRef<Dp>,
    dragAmount: () -> Dp,
    onHeightRequest: (Dp) -> Unit,
    searchState: State<DiscoveryState>,
    connectState: State<ConnectionState>,
    remoteState: State<Boolean>,
) {
    // dragAmount is not a key. totalHeight is a plain Ref, so writing its element triggers nothing
    // until something else recomposes this function.
    LaunchedEffect(totalHeight.element, searchState.value, connectState.value, remoteState.value) {
        Log.d("TabBar", "HasWifiPage: ${totalHeight.element} ${searchState.value} ${connectState.value} ${remoteState.value} $dragAmount")

        val calculatedHeight = totalHeight.element
        onHeightRequest(calculatedHeight)
    }
}
