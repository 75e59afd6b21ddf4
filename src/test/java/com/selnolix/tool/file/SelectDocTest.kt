/*
 * Runs the document picker in Robolectric against a connected FakeTv. Setup writes three PDFs into
 * a Documents folder on shadow external storage (2000 bytes, empty, and one byte over 30 MiB),
 * sets the all-files app-op to allowed, connects the SmartControlViewModel and waits for
 * SearchClient to report Connected. The test opens the folder and checks that the two out-of-range
 * files only raise toasts and start nothing. It then checks that report.pdf starts
 * DocumentActivity and that the return row climbs back to the root. Every tap goes through
 * clickRow, and teardown disconnects the app before closing the TV.
 */
package com.selnolix.tool.file

import android.app.AppOpsManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.app.FileInfo
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.YiApplication
import faketv.FakeTv
import faketv.device
import faketv.await
import java.io.File
import java.io.RandomAccessFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectDocTest {
    private lateinit var tv: FakeTv
    private lateinit var app: YiApplication
    private val control = SmartControlViewModel()

    @Before
    fun connect() {
        tv = FakeTv("Living Room TV", "02:00:00:00:00:01", 0).start()
        app = ApplicationProvider.getApplicationContext()
        ShadowEnvironment.addExternalDir("sdcard")
        // The MANAGE_EXTERNAL_STORAGE app-op is set to allowed for this package and uid before any
        // file is written or listed.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val dir = File(Environment.getExternalStorageDirectory(), "Documents").apply { mkdirs() }
        File(dir, "report.pdf").writeBytes(ByteArray(2000))
        File(dir, "empty.pdf").writeBytes(ByteArray(0))
        // setLength grows the file to 30 × 1024 × 1024 + 1 = 31,457,281 bytes without writing that
        // data, so the size check meets a file just over 30 MiB at little cost.
        RandomAccessFile(File(dir, "huge.pdf"), "rw").use { it.setLength(30L * 1024 * 1024 + 1) }
        control.connect(app, tv.device, true)
        // await polls the shared SearchClient state flow, so the test starts only after the
        // connection is up.
        await { SearchClient.stateFlow.value is ConnectionState.Connected }
    }

    @After
    fun disconnect() {
        // The app disconnects first, while the TV is still running, and only then are the TV's
        // sockets closed.
        control.disconnect(app, true)
        tv.close()
    }

    @Test
    fun sizesOutsideTheLimitAreRefusedAndADocumentOpensTheCast() {
        val activity = Robolectric.buildActivity(SelectDocActivity::class.java).setup().get()
        clickRow(activity, "Documents")
        // Inside the storage root the path state holds a slash-led relative path, not the absolute
        // directory.
        assertEquals("/Documents", activity.viewModel.pathState.value)

        clickRow(activity, "huge.pdf")
        assertEquals(app.getString(R.string.document_size_exceed), ShadowToast.getTextOfLatestToast())
        clickRow(activity, "empty.pdf")
        assertEquals(app.getString(R.string.document_size_below), ShadowToast.getTextOfLatestToast())
        // Neither refused file started an activity, so nothing is queued for nextStartedActivity.
        assertNull(shadowOf(activity).nextStartedActivity)

        clickRow(activity, "report.pdf")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DocumentActivity::class.java.name, started.component!!.className)
        // The chosen file travels to DocumentActivity as a Serializable FileInfo under the key
        // "shareFile".
        assertEquals("report.pdf", (started.getSerializableExtra("shareFile") as FileInfo).fileName)

        // the return row goes back up
        clickRow(activity, null)
        // At the root the path state holds the localized internal_storage text rather than a path.
        assertEquals(app.getString(R.string.internal_storage), activity.viewModel.pathState.value)
    }

    /** Clicks the row of this name (null: the return row). */
    private fun clickRow(activity: SelectDocActivity, name: String?) {
        // Idling first lets posted list updates reach the adapter before its items are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // A null name matches the first row flagged isReturnType, and any other name matches the
        // first row with that fileName. indexOfFirst gives -1 when nothing matches, which the next
        // assertion reports.
        val position = activity.documentAdapter.items.indexOfFirst { if (name == null) it.isReturnType else it.fileName == name }
        assertTrue("no row $name", position >= 0)
        val list = activity.findViewById<RecyclerView>(R.id.rv_documents)!!
        // A manual measure and layout at 1080×1920 makes the RecyclerView create holders for the
        // rows that fit. findViewHolderForAdapterPosition needs those holders, so a row outside
        // that area would not be found.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idling after the click runs the click's posted work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
