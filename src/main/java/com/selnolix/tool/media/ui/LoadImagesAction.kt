/*
 * Queries MediaStore for every image, newest first, and groups the rows into lists keyed by bucket
 * name plus one all-pictures list, which are then copied into the activity's imageMap. Each list
 * becomes one PhotoBucketInfo in buckets for bucketAdapter, and the first list fills photoAdapter.
 * It then installs a shared SlideTransition and the listeners for bucket rows, the mask and the
 * cast button, and finally calls initAdapters.
 */
package com.selnolix.tool.media.ui

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import model.MediaType
import com.selnolix.tool.R
import com.selnolix.tool.media.bean.MediaInfo
import com.selnolix.tool.media.bean.PhotoBucketInfo
import com.selnolix.tool.media.storage.BucketNameLoader
import com.selnolix.tool.media.storage.CoverPathColumnReader
import com.selnolix.tool.media.storage.DataPathColumnReader
import com.selnolix.tool.media.storage.LengthColumnReader
import com.selnolix.tool.media.storage.MediaIdColumnReader
import com.selnolix.tool.media.storage.NameColumnReader
import com.selnolix.tool.media.storage.OrientationColumnReader
import com.selnolix.tool.media.storage.readColumnIfPresent
import kotlin.jvm.internal.Ref

/**
 * Loads all images grouped by bucket into the activity and wires up the bucket list and photo grid.
 */
class LoadImagesAction(private val activity: SelectDirActivity) : () -> Unit {
    override fun invoke() {
        // Clearing first stops keys from an earlier load from surviving next to the new lists.
        activity.imageMap.clear()
        val context = activity.applicationContext
        val imagesMap = mutableMapOf<String, ArrayList<MediaInfo>>()
        // From API 29 the external volume is addressed by name; earlier releases use the fixed
        // external content URI.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val allPicName = context.resources.getString(R.string.all_picture)
        // The all-pictures list is inserted before any bucket, so it leads this LinkedHashMap's
        // order and exists even when the query returns no rows.
        imagesMap[allPicName] = arrayListOf()

        // With newest first, element 0 of every list is its most recently added image, which later
        // becomes that bucket's cover.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        context.contentResolver.query(uri, null, null, null, sortOrder)?.use { cursor ->
            while (cursor.moveToNext()) {
                val mediaInfo = MediaInfo().apply { type = MediaType.IMAGE }

                // This mutable holder lets BucketNameLoader write the bucket name back out; each
                // row starts with an empty string.
                val bucketDisplayName = Ref.ObjectRef<String?>().apply { element = "" }

                cursor.readColumnIfPresent(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    BucketNameLoader(bucketDisplayName, cursor, context)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    NameColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Images.Media.DATA,
                    DataPathColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Images.Media.SIZE,
                    LengthColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Images.Media.ORIENTATION,
                    OrientationColumnReader(mediaInfo, cursor)
                )
                cursor.readColumnIfPresent(
                    "thumb_data",
                    CoverPathColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Images.Media._ID,
                    MediaIdColumnReader(mediaInfo, cursor, uri)
                )

                // Every image goes into the all-pictures list and also into its bucket's list:
                // three images, two in Camera and one in Screenshots, give lists of 3, 2 and 1.
                if (!imagesMap.contains(allPicName)) {
                    imagesMap[allPicName] = arrayListOf(mediaInfo)
                } else {
                    imagesMap[allPicName]!!.add(mediaInfo)
                }

                if (!imagesMap.contains(bucketDisplayName.element)) {
                    imagesMap[bucketDisplayName.element ?: ""] = arrayListOf(mediaInfo)
                } else {
                    imagesMap[bucketDisplayName.element ?: ""]!!.add(mediaInfo)
                }

                Log.d("media", "getAllImage: $mediaInfo")
            }
        }

        activity.imageMap.putAll(imagesMap)

        // One PhotoBucketInfo per map entry: the first item gives the cover path and URI, and the
        // list size gives the count.
        for (entry in activity.imageMap) {
            if (entry.value.isNotEmpty()) {
                val coverPath = entry.value[0].path
                val count = entry.value.size
                val coverUri = entry.value[0].uri
                activity.buckets.add(
                    PhotoBucketInfo(entry.key, coverPath, count, coverUri)
                )
            } else {
                // An empty list, such as all-pictures when nothing was found, gets a blank path, a
                // zero count and a URI parsed from an empty string.
                val coverUri = Uri.parse("")
                activity.buckets.add(
                    PhotoBucketInfo(entry.key, "", 0, coverUri)
                )
            }
        }

        activity.apply {
            bucketAdapter.submitList(buckets)
            binding.rvBucket.adapter = bucketAdapter
            binding.rvBucket.layoutManager = LinearLayoutManager(this)
            binding.rvBucket.itemAnimator = null

            // The title and the grid both take the first entry of imageMap, and selectedPosition 0
            // marks the first bucket row as chosen.
            binding.titleBar.titleText.text = imageMap.keys.first()
            binding.rvMedia.adapter = photoAdapter
            binding.rvMedia.layoutManager = GridLayoutManager(this, 4)
            binding.rvMedia.itemAnimator = null

            photoAdapter.submitList(imageMap.values.first())
            bucketAdapter.selectedPosition = 0

            setupTransition()
            // One SlideTransition wraps ShowImagesAction, which submits selectedMedia to
            // photoAdapter. It targets the bucket container and is shared by the row listener and
            // the mask listener.
            val slideTransition = SlideTransition(ShowImagesAction(this))
            slideTransition.addTarget(binding.clBucketContainer)
            bucketAdapter.onItemClickListener = ImageBucketClickListener(this, slideTransition)
            binding.maskLayer.setOnClickListener(BucketToggleClickListener(this, slideTransition))

            initAdapters()

            binding.btnCast.setOnClickListener(SelectDirScreenCastListener(this, 0))
        }
    }
}
