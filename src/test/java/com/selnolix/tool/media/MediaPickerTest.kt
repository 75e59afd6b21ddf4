/*
 * Tests the media picker SelectDirActivity against a FakeMediaStore provider registered under the
 * MediaStore authority, with no TV connection. The check covers buckets, title and photo order,
 * then a tap and three drags over grid cells, with the count read off the confirm button each
 * time. Finally the SearchClient state flow is set to Connected by hand, so the cast button starts
 * the DLNA screen. The started intent goes through a parcel round trip before its picked list and
 * type are checked, and teardown resets that shared flow to NotConnected.
 */
package com.selnolix.tool.media

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.provider.MediaStore
import android.view.MotionEvent
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.Device
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.ui.SelectDirActivity
import org.junit.After
import org.junit.Assert.assertEquals
import com.selnolix.yimultiscreen.YiApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {

    /** The phone's media store (a system provider Robolectric lacks): two camera photos, newest first. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Projection, selection, arguments and sort order are all ignored, so every query gets the
         * same columns and the rows in the order added: id 12 (b.jpg, 2048 bytes, orientation 90)
         * before id 11.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_display_name", "_data", "_size", "orientation", "bucket_display_name")).apply {
                // An images collection uri has "images" among its path segments, so image queries
                // get both rows and any other uri gets an empty cursor.
                if (uri.pathSegments.contains("images")) {
                    addRow(arrayOf<Any>(12L, "b.jpg", "/sdcard/DCIM/Camera/b.jpg", 2048, 90, "Camera"))
                    addRow(arrayOf<Any>(11L, "a.jpg", "/sdcard/DCIM/Camera/a.jpg", 1024, 0, "Camera"))
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @After
    fun disconnect() {
        // The test set the connection state directly and never opened a connection, so teardown
        // only puts the shared flow back.
        SearchClient.stateFlow.value = ConnectionState.NotConnected.NoError
    }

    @Test
    fun listsThePhotosByBucketAndCastsTheSelection() {
        // The provider is registered before the activity is built, so the activity's first queries
        // reach it.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<YiApplication>())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(SelectDirActivity::class.java,
            Intent().putExtra("shareType", 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // "All pictures" gathers every photo, and the other bucket comes from bucket_display_name;
        // both count 2.
        assertEquals(listOf("All pictures" to 2, "Camera" to 2), activity.bucketAdapter.currentList.map { it.name to it.count })
        assertEquals("All pictures", activity.binding.titleBar.titleText.text.toString())
        val photos = activity.photoAdapter.currentList
        assertEquals(listOf("b.jpg", "a.jpg"), photos.map { it.name })
        // The photo uri is the images external content uri with the _id column appended, not the
        // _data path.
        assertEquals("content://media/external/images/media/12", photos[0].uri.toString())

        // tap the older photo, then drag onto the newer one and back and on again: the button counts them
        val grid = activity.binding.rvMedia
        // Child 1 of the grid is a.jpg, the older photo listed second.
        grid.getChildAt(1).performClick()
        assertEquals("Cast (1)", activity.binding.btnConfirm.text.toString())
        fun dragOver(child: Int) {
            val cell = grid.getChildAt(child)
            // cell.x and cell.y are relative to the grid, so the move lands at the cell's centre
            // in the grid's own coordinates.
            val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cell.x + cell.width / 2f, cell.y + cell.height / 2f, 0)
            repeat(2) { grid.dispatchTouchEvent(event) } // the first move only starts the drag
            event.recycle()
        }
        dragOver(0)
        assertEquals("Cast (2)", activity.binding.btnConfirm.text.toString())
        // Every move is sent without a down or up event, so the three dragOver calls count as one
        // ongoing drag: going back to cell 1 brings the count to 1, and cell 0 again brings it to
        // 2.
        dragOver(1)
        assertEquals("Cast (1)", activity.binding.btnConfirm.text.toString())
        dragOver(0)
        assertEquals("Cast (2)", activity.binding.btnConfirm.text.toString())

        // connected: the cast opens the DLNA screen with the picked items, which survive parcelling
        SearchClient.stateFlow.value = ConnectionState.Connected(
            Device.SDK9("TV", "127.0.0.1", "02:00:00:00:00:01", "FakeTV", "FT-0001", 1, 1))
        activity.binding.btnCast.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.selnolix.tool.media.dlna.DlnaCastActivity", started.component!!.className)
        val parcel = Parcel.obtain()
        // Writing the intent to a parcel and reading it back forces the list through real
        // serialization instead of handing over the same objects.
        started.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val sent = Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("screenPhoto") as List<MediaInfo>
        parcel.recycle()
        // The cast list follows selection order, a then b, although the grid shows b first.
        assertEquals(listOf("a.jpg", "b.jpg"), sent.map { it.name })
        // The uri built from _id survives the round trip, giving id 11 for a.jpg.
        assertEquals(Uri.parse("content://media/external/images/media/11"), sent[0].uri)
        // screenType carries the shareType 0 the picker was opened with.
        assertEquals(0, started.getIntExtra("screenType", -1))
    }
}
