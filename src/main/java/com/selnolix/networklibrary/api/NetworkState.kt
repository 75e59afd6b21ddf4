/*
 * Four singleton network states, each a shared object instance compared by identity.
 */
package com.selnolix.networklibrary.api

sealed class NetworkState {
    /**
     * 空闲。
     */
    object Idle : NetworkState()

    /**
     * 正在加载。
     */
    object Loading : NetworkState()

    /**
     * 可执行。
     */
    object Ready : NetworkState()

    /**
     * 失败。
     */
    object Failed : NetworkState()
}
