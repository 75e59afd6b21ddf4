package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.app.Activity
import android.content.Intent
import android.net.Uri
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
    fun hasMediaAccess(context: Context): Boolean = allGranted(context, mediaPermissions())

    private fun allGranted(context: Context, permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** All-files access: MANAGE_EXTERNAL_STORAGE from Android 11, read and write storage before. */
    @JvmStatic
    fun hasAllFilesAccess(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else allGranted(context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))

    /**
     * Asks for all-files access: the system's settings page for this app from Android 11 (its
     * result goes to [settingsLauncher]), the storage permission before (to [permissionLauncher]).
     */
    @JvmStatic
    fun requestAllFilesAccess(activity: Activity, permissionLauncher: ActivityResultLauncher<String>,
                              settingsLauncher: ActivityResultLauncher<Intent>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            settingsLauncher.launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.packageName)))
        } else {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    @JvmStatic
    fun requestMediaPermissions(launcher: ActivityResultLauncher<Array<String>>) = launcher.launch(mediaPermissions())
}
