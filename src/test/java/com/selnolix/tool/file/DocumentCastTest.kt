/*
 * Casts a 5000-byte PDF from shared storage to a fake TV connected before each test, either
 * through an explicit extra or through a share intent. The TV fetches the file from the phone's
 * HTTP server on port 8087 and records it under its URL in documents. Once the fetch is done a
 * resumed CastingFragment appears, and its buttons send key and mouse-wheel frames. Other tests
 * cover an extensionless file copied to Downloads, the TV disallowing sharing, a failed fetch and
 * the TV ending the cast, each of which finishes the activity.
 */
package com.selnolix.tool.file

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import business.BusinessManager
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.app.ApkFileUtils
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.YiApplication
import faketv.FakeTv
import faketv.device
import faketv.await
import java.io.File
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri

@RunWith(RobolectricTestRunner::class)
class DocumentCastTest {
    private lateinit var tv: FakeTv
    private lateinit var app: YiApplication
    private lateinit var doc: File
    private val control = SmartControlViewModel()

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        System.setProperty("yms.local.ip", "127.0.0.1")
        app = ApplicationProvider.getApplicationContext()
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Each byte is i*13 truncated to a byte, so a byte-for-byte compare catches any change to
        // the content.
        doc = File(Environment.getExternalStorageDirectory(), "Documents/report.pdf").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(5000) { (it * 13).toByte() })
        }
        control.connect(app, tv.device, true)
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
    }

    @After
    fun disconnect() {
        control.disconnect(app, true)
        tv.close()
    }

    /**
     * Starts DocumentActivity with the file's info under "shareFile", without a share intent.
     */
    private fun open() = Robolectric.buildActivity(DocumentActivity::class.java,
        Intent(app, DocumentActivity::class.java).putExtra("shareFile", ApkFileUtils.getFileInfo(doc))).setup().get()

    @Test
    fun aDocumentIsFetchedByTheTvThenPagedScrolledAndLeft() {
        val activity = open()
        // the TV fetches exactly the file, and the sending page becomes the casting page
        await { activity.supportFragmentManager.fragments.any { it is CastingFragment && it.isResumed } }
        // The TV fetched the file by the phone's HTTP URL for its path and got identical bytes.
        assertArrayEquals(doc.readBytes(), tv.documents["http://127.0.0.1:8087" + doc.path])
        val casting = activity.supportFragmentManager.fragments.first { it is CastingFragment } as CastingFragment
        // Drops what the TV has received so far, before the clicks whose frames are checked next.
        tv.received.clear()

        // a PDF pages with the TV's left/right keys and scrolls with the mouse wheel
        casting.requireView().findViewById<android.view.View>(R.id.iv_next)!!.performClick()
        // Next sends key 106 and previous sends key 105, each in a 0x4101 frame.
        assertEquals(106, key(tv.awaitFrame(0x4101, 5000).body))
        casting.requireView().findViewById<android.view.View>(R.id.iv_previous)!!.performClick()
        assertEquals(105, key(tv.awaitFrame(0x4101, 5000).body))
        casting.requireView().findViewById<android.view.View>(R.id.iv_down)!!.performClick()
        // Down sends wheel step -1 and play sends +1, each in a 0x4102 frame.
        assertEquals(-1, wheel(tv.awaitFrame(0x4102, 5000).body))
        casting.requireView().findViewById<android.view.View>(R.id.iv_play)!!.performClick()
        assertEquals(1, wheel(tv.awaitFrame(0x4102, 5000).body))

        // leaving tells the TV
        activity.binding.btnBack.performClick()
        // Back sends a 0x4008 frame to the TV and finishes the activity.
        tv.awaitFrame(0x4008, 5000)
        assertTrue(activity.isFinishing)
    }

    /**
     * Reports Wi-Fi with internet, then opens the activity with an application/pdf ACTION_SEND
     * intent carrying the URI.
     */
    private fun share(uri: Uri): DocumentActivity {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val send = Intent(app, DocumentActivity::class.java).setAction(Intent.ACTION_SEND).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, uri)
        return Robolectric.buildActivity(DocumentActivity::class.java, send).setup().get()
    }

    @Test
    fun aDocumentSharedToTheAppIsCast() {
        val activity = share(Uri.fromFile(doc))
        await { activity.supportFragmentManager.fragments.any { it is CastingFragment && it.isResumed } }
        assertArrayEquals(doc.readBytes(), tv.documents["http://127.0.0.1:8087" + doc.path])
    }

    @Test
    fun aSharedDocumentWithoutExtensionIsCast() {
        val uri = Uri.parse("content://docs.example/document/1234")
        shadowOf(app.contentResolver).registerInputStream(uri, doc.inputStream())
        val activity = share(uri)
        await { activity.supportFragmentManager.fragments.any { it is CastingFragment && it.isResumed } }
        // The content URI has no file name to use, so its bytes are copied into public Downloads
        // as "1234" and the TV fetches that copy.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1234")
        assertArrayEquals(doc.readBytes(), tv.documents["http://127.0.0.1:8087" + copy.path])
    }

    @Test
    fun aDocumentIsNotSharedWhenTheTvDisallowsIt() {
        // BusinessManager is a single shared instance, so the flag is restored in finally for
        // later tests.
        BusinessManager.getInstance().fileShareAllowed.value = false
        try {
            val activity = share(Uri.fromFile(doc))
            // The refusal happens during setup: the activity is already finishing and shows the
            // coming-soon toast.
            assertTrue(activity.isFinishing)
            assertEquals(app.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
            // Ten rounds of a 100 ms sleep and a main-looper run give any late work a second to
            // reach the TV. The TV must still have fetched nothing.
            repeat(10) { Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle() }
            assertTrue(tv.documents.isEmpty())
        } finally {
            BusinessManager.getInstance().fileShareAllowed.value = true
        }
    }

    @Test
    fun aFailedFetchShowsTheFailureAndCloses() {
        // Makes the fake TV's fetch fail.
        tv.failDocument = true
        val activity = open()
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.document_share_failed) }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theTvEndingAShownDocumentClosesTheCast() {
        val activity = open()
        await { activity.supportFragmentManager.fragments.any { it is CastingFragment && it.isResumed } }
        // The TV sends a 0x4005 frame with result "3000" and an empty path. The phone shows the
        // interrupt toast and finishes.
        tv.sendToPhone(0x4005, "{\"result\":\"3000\",\"path\":\"\"}".toByteArray())
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.share_interrupt) }
        assertTrue(activity.isFinishing)
    }

    /**
     * Reads the first two body bytes as a big-endian short, so 0, 106 gives 106.
     */
    private fun key(body: ByteArray) = ByteBuffer.wrap(body).short.toInt()

    /** The mouse frame's wheel step (action 9). */
    private fun wheel(body: ByteArray): Int {
        assertEquals(9, body[0].toInt())
        // The step is the last two bytes read as a big-endian short, so FF FF reads as -1 and 00
        // 01 as 1.
        return ByteBuffer.wrap(body).getShort(body.size - 2).toInt()
    }
}
