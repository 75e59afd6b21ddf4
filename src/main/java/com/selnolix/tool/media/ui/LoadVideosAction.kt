/*
 * Queries MediaStore for every video, newest first, and groups the rows into per-bucket lists plus
 * one all-videos list, which are then copied into the activity's videoMap. Each list becomes a
 * PhotoBucketInfo in buckets for bucketAdapter, and the first list fills photoAdapter. It then
 * installs a SlideTransition wrapping ShowVideosAction and wires the bucket rows, the mask and the
 * cast button before calling initAdapters.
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
import com.selnolix.tool.media.storage.BucketNameColumnReader
import com.selnolix.tool.media.storage.DisplayNameColumnReader
import com.selnolix.tool.media.storage.DurationColumnReader
import com.selnolix.tool.media.storage.FilePathColumnReader
import com.selnolix.tool.media.storage.IdColumnReader
import com.selnolix.tool.media.storage.SizeColumnReader
import com.selnolix.tool.media.storage.ThumbPathColumnReader
import com.selnolix.tool.media.storage.readColumnIfPresent
import kotlin.jvm.internal.Ref

/**
 * Loads all videos grouped by bucket into the activity and wires up the bucket list and media grid.
 */
class LoadVideosAction(private val activity: SelectDirActivity) : () -> Unit {
    override fun invoke() {
        // Clearing first stops keys from an earlier load from surviving next to the new lists.
        activity.videoMap.clear()
        val context = activity.applicationContext
        val videosMap = mutableMapOf<String, ArrayList<MediaInfo>>()
        // From API 29 the external volume is addressed by name; earlier releases use the fixed
        // external content URI.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val allVideoName = context.resources.getString(R.string.all_video)
        // Inserted before any bucket, so the all-videos list leads the LinkedHashMap order and
        // exists even when the query returns no rows.
        videosMap[allVideoName] = arrayListOf()

        // With newest first, element 0 of every list is its most recently added video, which later
        // supplies the bucket cover.
        val sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC"
        context.contentResolver.query(uri, null, null, null, sortOrder)?.use { cursor ->
            while (cursor.moveToNext()) {
                val mediaInfo = MediaInfo().apply { type = MediaType.VIDEO }

                // This mutable holder lets BucketNameColumnReader write the bucket name back out;
                // each row starts with an empty string.
                val bucketDisplayName = Ref.ObjectRef<String?>().apply { element = "" }

                cursor.readColumnIfPresent(
                    MediaStore.Video.Media.DISPLAY_NAME,
                    DisplayNameColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    BucketNameColumnReader(bucketDisplayName, cursor, context)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Video.Media.DATA,
                    FilePathColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Video.Media.DURATION,
                    DurationColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Video.Media.SIZE,
                    SizeColumnReader(mediaInfo, cursor)
                )

                cursor.readColumnIfPresent(
                    MediaStore.Video.Media._ID,
                    IdColumnReader(mediaInfo, cursor, uri)
                )

                // The DATA column is read a second time here, by ThumbPathColumnReader, and that
                // thumbPath is what the bucket cover uses below.
                cursor.readColumnIfPresent(
                    MediaStore.Video.Media.DATA,
                    ThumbPathColumnReader(mediaInfo, cursor)
                )

                // Every video goes into the all-videos list and also into its bucket's list: four
                // videos, three in Movies and one in Download, give lists of 4, 3 and 1.
                if (!videosMap.contains(allVideoName)) {
                    videosMap[allVideoName] = arrayListOf(mediaInfo)
                } else {
                    videosMap[allVideoName]!!.add(mediaInfo)
                }

                if (!videosMap.contains(bucketDisplayName.element)) {
                    videosMap[bucketDisplayName.element ?: ""] = arrayListOf(mediaInfo)
                } else {
                    videosMap[bucketDisplayName.element ?: ""]!!.add(mediaInfo)
                }
                Log.d("media", "getAllVideo: $mediaInfo")
            }
        }

        activity.videoMap.putAll(videosMap)

        for (entry in activity.videoMap) {
            if (entry.value.isNotEmpty()) {
                // Unlike the image loader, which uses path, the cover path comes from thumbPath;
                // the cover URI and the count follow the same rule as for images.
                val coverPath = entry.value[0].thumbPath
                val count = entry.value.size
                val coverUri = entry.value[0].uri
                activity.buckets.add(
                    PhotoBucketInfo(
                        entry.key,
                        coverPath,
                        count,
                        coverUri
                    )
                )
            } else {
                // An empty list, such as all-videos when nothing was found, gets a blank path, a
                // zero count and a URI parsed from an empty string.
                val coverUri = Uri.parse("")
                activity.buckets.add(
                    PhotoBucketInfo(
                        entry.key,
                        "",
                        0,
                        coverUri
                    )
                )
            }
        }

        activity.apply {
            bucketAdapter.submitList(buckets)
            binding.rvBucket.adapter = bucketAdapter
            binding.rvBucket.layoutManager = LinearLayoutManager(this)
            binding.rvBucket.itemAnimator = null

            // The title and the grid both take the first entry of videoMap, and selectedPosition 0
            // marks the first bucket row as chosen.
            binding.titleBar.titleText.text = videoMap.keys.first()
            binding.rvMedia.adapter = photoAdapter
            binding.rvMedia.layoutManager = GridLayoutManager(this, 4)
            binding.rvMedia.itemAnimator = null

            photoAdapter.submitList(videoMap.values.first())
            bucketAdapter.selectedPosition = 0

            setupTransition()
            // One transition wraps ShowVideosAction, which submits selectedMedia to photoAdapter.
            // It targets the bucket container and is shared by the row listener and the mask
            // listener.
            val slideTransition = SlideTransition(ShowVideosAction(this))
            slideTransition.addTarget(binding.clBucketContainer)
            bucketAdapter.onItemClickListener = VideoBucketClickListener(this, slideTransition)
            // The mask here uses SelectDirClickListener, whereas the image loader installs
            // BucketToggleClickListener.
            binding.maskLayer.setOnClickListener(SelectDirClickListener(this, slideTransition, 0))

            initAdapters()

            binding.btnCast.setOnClickListener(SelectDirScreenCastListener(this, 1))
        }
    }
}
