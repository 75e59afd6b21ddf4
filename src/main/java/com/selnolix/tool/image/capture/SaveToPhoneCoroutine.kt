/*
 * Saves the activity's screenshot to the phone's public Pictures folder, in a subfolder named
 * after the package, then shows a success or failure toast. The work runs on the IO dispatcher
 * inside lifecycleScope. If a device is connected, it first tries to fetch the original image at
 * imageUrl through Glide's download cache and writes those bytes unchanged; otherwise it writes
 * screenshot as a quality-100 JPEG. On Android 10 and later the image goes through MediaStore; on
 * earlier versions it is written directly and handed to the media scanner. Glide's caches are then
 * cleared and the boolean result is reported on the main thread.
 */
package com.selnolix.tool.image.capture

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.selnolix.tool.R
import app.remote2.ConnectedDevice
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import util.ToastUtils

/**
 * <pre>
 *     desc   : 保存手机
 * </pre>
 */
fun ScreenShotActivity.saveToMobilePhone() {
    lifecycleScope.launch {
        // success stays true unless a write fails. A failed download does not clear it; it only
        // leaves imgFile null, so the screenshot is written instead.
        var success = true
        val result = lifecycleScope.async(Dispatchers.IO) {
            var imgFile: File? = null
            //检查连接状态
            if (ConnectedDevice.getInstance().isConnected) {
                // Any exception from the download is swallowed, which falls back to compressing
                // the screenshot.
                try {
                    //从网络中拿取图片
                    imgFile = Glide.with(this@saveToMobilePhone)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get() as File
                } catch (e: Exception) {
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //10后文件操作存在兼容性问题
                val targetFilePath = Environment.DIRECTORY_PICTURES + File.separator + applicationContext.packageName
                // screenshot must be non-null on both branches, because the file name is derived
                // from it.
                val fileName = ScreenShotActivity.generateFileName(this@saveToMobilePhone, screenshot!!)
                var stream: OutputStream? = null
                // mSavedPath only feeds the success toast. It is the folder path built from user
                // 0's storage root plus the relative path, not a path read back from MediaStore.
                mSavedPath = "/storage/emulated/" + 0 + "/" + targetFilePath
                val resolver = contentResolver
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.ImageColumns.TITLE, fileName)
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
                // RELATIVE_PATH places the entry under Pictures/<package name>. The name has no
                // extension on this branch; the MIME type describes the format instead.
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, targetFilePath)
                var uri: Uri? = null
                try {
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    stream = resolver.openOutputStream(uri!!)
                    if (imgFile != null) {
                        //原始大小写入
                        stream!!.write(imgFile.readBytes())
                    } else {
                        //按质量100压缩写入
                        screenshot!!.compress(Bitmap.CompressFormat.JPEG, 100, stream!!)
                    }
                    stream!!.flush()
                } catch (e: Exception) {
                    // Deleting the inserted row removes the empty or partial entry, so a failed
                    // save leaves nothing in the gallery.
                    if (uri != null) {
                        resolver.delete(uri, null, null)
                    }
                    success = false //出错了，插入那条记录已经被删了，此次操作不生效
                    e.printStackTrace()
                } finally {
                    try {
                        if (stream != null) {
                            stream.close() //关闭输出流
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } else {
                val fileDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    applicationContext.packageName
                )
                if (!fileDir.exists()) {
                    fileDir.mkdirs()
                }
                // This branch appends ".jpg" itself, since no MIME type is recorded for a plain
                // file.
                val fileName = ScreenShotActivity.generateFileName(this@saveToMobilePhone, screenshot!!) + ".jpg"
                val file = File(fileDir, fileName)
                mSavedPath = fileDir.toString()
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(file)
                    if (imgFile != null) {
                        //原始大小写入
                        fos.write(imgFile.readBytes())
                    } else {
                        //按质量100压缩写入
                        screenshot!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    }
                    fos.flush()
                    // The stream is closed before scanning so the scanner sees the complete file.
                    fos.close()
                    //通知媒体库扫描新文件
                    MediaScannerConnection.scanFile(
                        this@saveToMobilePhone, arrayOf(file.path), null,
                        null
                    )
                } catch (e: IOException) {
                    // Only IOException is caught here, whereas the MediaStore branch catches any
                    // Exception.
                    success = false
                    e.printStackTrace()
                } finally {
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            val context: Context = this@saveToMobilePhone
            try {
                //clearDiskCache()只能在后台线程调用，在主线程时另起线程清理
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Thread {
                        Glide.get(this@saveToMobilePhone).clearDiskCache()
                    }.start()
                } else {
                    Glide.get(context)
                        .clearDiskCache()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // clearMemory is attempted only when on the main thread, so from an IO worker it
                // is skipped.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Glide.get(context)
                        .clearMemory() //[必须在 UI 主线程中调用]
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Deletes Glide's default external disk cache folder outright, including any image
            // downloaded above.
            File(context.externalCacheDir.toString() + File.separator + "image_manager_disk_cache").deleteRecursively() //彻底清理磁盘
            // This last expression becomes the value that await returns.
            success
        }.await()
        // The toast must be shown on the main thread. The success string takes mSavedPath as its
        // format argument.
        launch(Dispatchers.Main) {
            if (result) {
                val hint = resources.getString(
                    R.string.shot_screen_save_success,
                    mSavedPath
                )
                ToastUtils.showSuccess(this@saveToMobilePhone, String.format(hint))
            } else {
                val hint = resources.getString(R.string.shot_screen_save_fail)
                ToastUtils.showFail(this@saveToMobilePhone, hint)
            }
        }
    }
}
