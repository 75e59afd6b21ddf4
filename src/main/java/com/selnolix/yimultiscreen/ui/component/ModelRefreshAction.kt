/*
 * Calls model.refresh() directly in the calling coroutine, adding no launch, dispatch or error
 * handling of its own.
 */
package com.selnolix.yimultiscreen.ui.component

import com.selnolix.yimultiscreen.SmartControlViewModel

/**
 * ViewModel 刷新操作: 委托给 SmartControlViewModel.refresh()
 */
suspend fun kotlinx.coroutines.CoroutineScope.ModelRefreshAction(model: SmartControlViewModel) {
    model.refresh()
}
