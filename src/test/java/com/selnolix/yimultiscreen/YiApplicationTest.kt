package com.selnolix.yimultiscreen

import androidx.test.core.app.ApplicationProvider
import app.remote.AppConstants
import app.remote2.ServiceHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YiApplicationTest {

    @Test
    fun startInjectsTheGraphKeepsADeviceIdAndListensForTheTvDisconnect() {
        val app = ApplicationProvider.getApplicationContext<YiApplication>()

        val id = app.getSharedPreferences("device_info", 0).getString("device_id", "")!!
        assertTrue(id.isNotEmpty())
        assertEquals(id, AppConstants.controllerDeviceId)
        val component = app.generatedComponent() as AppComponent
        assertSame(component.searchRepoProvider.get(), app.searchRepo)
        assertSame(component.connRepoProvider.get(), app.connRepo)
        assertNotNull(ServiceHub.getInstance().handlers[57941] as? ConnectionStateListener)
    }
}
