/*
 * Suspends while collecting SearchClient's state flow, handing each state to ConnectStateEmitter.
 */
package com.selnolix.tool.app

import com.selnolix.networklibrary.api.SearchClient

suspend fun ConnectStateCollector() {

    SearchClient.stateFlow.collect(ConnectStateEmitter)
}
