package com.blogspot.lorlelix.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.blogspot.lorlelix.R

/**
 * The download notifications. Progress goes to a quiet channel; results alert the user.
 */
class NotificationHelper {
    companion object {
        private const val PROGRESS_CHANNEL = "download_progress"
        private const val RESULT_CHANNEL = "download_result"

        /**
         * Shows, or replaces, the notification tagged id. foreground: a result that alerts the
         * user; progress: a bar at progressValue percent (-1: not known). outerCall tells a call
         * from outside BGService; it does not change the notification.
         */
        fun makeNoti(
            context: Context,
            id: String,
            title: String,
            text: String,
            foreground: Boolean,
            progress: Boolean,
            progressValue: Int = -1,
            outerCall: Boolean = false
        ) {
            val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // Importance belongs to the channel, so alerting results and quiet progress need two
            // channels.
            val channel = if (foreground) RESULT_CHANNEL else PROGRESS_CHANNEL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = if (foreground) NotificationManager.IMPORTANCE_DEFAULT else NotificationManager.IMPORTANCE_LOW
                // Channels exist from Android 8. Creating one again with the same id keeps the
                // importance it was first given.
                manager.createNotificationChannel(
                    NotificationChannel(channel, context.getString(R.string.downloads), importance)
                )
            }
            val builder = NotificationCompat.Builder(context, channel)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(
                    if (progress) android.R.drawable.stat_sys_download else android.R.drawable.stat_sys_download_done
                )
            if (progress) {
                // Only the first update of this notification alerts. A value of -1 shows an
                // indeterminate bar at 0.
                builder.setOnlyAlertOnce(true).setProgress(100, progressValue.coerceAtLeast(0), progressValue < 0)
            }
            // The same tag with number 0 replaces the earlier notification instead of adding
            // another.
            manager.notify(id, 0, builder.build())
        }

        fun cancelAll(context: Context) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }
    }
}
