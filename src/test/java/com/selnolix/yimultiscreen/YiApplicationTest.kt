/*
 * Checks what YiApplication sets up on start and how it reports network changes. The first test
 * reads the device id from the device_info preferences, compares the Hilt component's providers
 * with the application's own repository fields, and looks up a ServiceHub handler. The second
 * fakes Wi-Fi capabilities on the active network, broadcasts CONNECTIVITY_ACTION, and reads
 * NetworkStateHolder after draining the main looper.
 */
package com.selnolix.yimultiscreen

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selnolix.networklibrary.api.NetworkState
import com.selnolix.networklibrary.api.NetworkStateHolder
import app.remote.AppConstants
import app.remote2.ServiceHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class YiApplicationTest {

    @Test
    fun startInjectsTheGraphKeepsADeviceIdAndListensForTheTvDisconnect() {
        val app = ApplicationProvider.getApplicationContext<YiApplication>()

        // A missing key yields the empty default, which the next assertion rejects.
        val id = app.getSharedPreferences("device_info", 0).getString("device_id", "")!!
        assertTrue(id.isNotEmpty())
        assertEquals(id, AppConstants.controllerDeviceId)
        val component = app.generatedComponent() as AppComponent
        // assertSame needs the provider to hand back the very instance the application holds, not
        // an equal one.
        assertSame(component.searchRepoProvider.get(), app.searchRepo)
        assertSame(component.connRepoProvider.get(), app.connRepo)
        // as? yields null when handler 57941 is absent or of another type, so assertNotNull covers
        // both cases.
        assertNotNull(ServiceHub.getInstance().handlers[57941] as? ConnectionStateListener)
    }

    @Test
    fun wifiMakesTheNetworkReadyAndLosingItFailed() {
        val app = ApplicationProvider.getApplicationContext<YiApplication>()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        // The broadcast is delivered on the main looper, so the looper is drained before the state
        // is read.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NetworkState.Ready, NetworkStateHolder.stateFlow.value)

        // With null capabilities on the active network, the same broadcast must turn the state to
        // Failed.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NetworkState.Failed, NetworkStateHolder.stateFlow.value)
    }
}
