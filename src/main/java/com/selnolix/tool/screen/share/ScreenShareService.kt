/*
 * Keeps screen sharing running as a foreground service. onCreate builds a low-importance
 * notification that opens the app's launch activity, registers its channel, and enters the
 * foreground, declaring the media-projection type on Android 10 and later. onDestroy leaves the
 * foreground before the service stops, and binding is not supported.
 */
package com.selnolix.tool.screen.share

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.selnolix.tool.R

class ScreenShareService : Service() {

    val logTag = "ScreenShareService"

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(logTag, "onCreate")

        // This channel id must match the channel registered below, or the notification cannot be
        // shown on Android 8 and later.
        val notificationBuilder = Notification.Builder(applicationContext, "yimultiscreen")
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                packageManager.getLaunchIntentForPackage(packageName),
                PendingIntent.FLAG_IMMUTABLE
            )
        )

        // Sets the image to display in expanded notifications
        val largeIcon =
            BitmapFactory.decodeResource(resources, com.selnolix.media.library.R.mipmap.ic_launcher)
        notificationBuilder.setLargeIcon(largeIcon)

        val notificationIcon = com.selnolix.media.library.R.mipmap.ic_launcher
        notificationBuilder.setSmallIcon(notificationIcon)

        notificationBuilder.setContentTitle(getString(R.string.mirror_service))
        notificationBuilder.setContentText(getString(R.string.mirror_recording))

        notificationBuilder.setWhen(System.currentTimeMillis())

        val notification = notificationBuilder.build()

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            // The channel must exist before startForeground posts the notification; registering
            // the same id on a later creation does not add a second channel.
            createNotificationChannel(NotificationChannel("yimultiscreen", "screen_share", NotificationManager.IMPORTANCE_LOW))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(SERVICE_ID, notification)
        }
    }

    override fun onDestroy() {
        Log.d(logTag, "onDestroy")
        // stopForeground receives SERVICE_ID as its flags; its value 1 equals
        // STOP_FOREGROUND_REMOVE, so the notification is removed as well.
        stopForeground(SERVICE_ID)
        super.onDestroy()
    }

    companion object {
        /**
         * Notification id for startForeground, which rejects 0.
         */
        private const val SERVICE_ID = 0x01

        @JvmField
        val DEFAULT_ID = 0
    }
}
