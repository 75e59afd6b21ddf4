package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

/** The runtime permissions for reading the phone's photos and videos. */
object StoragePermissions {
    /** READ_MEDIA_IMAGES and READ_MEDIA_VIDEO from Android 13, READ_EXTERNAL_STORAGE before. */
    @JvmStatic
    fun mediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    @JvmStatic
    fun hasMediaAccess(context: Context): Boolean = mediaPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun requestMediaPermissions(launcher: ActivityResultLauncher<Array<String>>) = launcher.launch(mediaPermissions())
}
