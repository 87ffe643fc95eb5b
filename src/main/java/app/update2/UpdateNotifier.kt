/*
 * Posts one update notification whose tap and action button share a PendingIntent. That intent
 * opens either the Play Store page for this package or a remotely configured link.
 */
package app.update2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import better.musicplayer.MainApplication
import better.musicplayer.util.RemoteConfigHelper
import musicplayer.mp3player.musicapp.R

class UpdateNotifier {
    fun showUpdateNotification() {
        val context = MainApplication.requireInstance()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "update_notify"
        val builder = NotificationCompat.Builder(context, channelId)

        // Notification channels exist only from Android 8.0 (API 26). Creating a channel whose id
        // already exists does not add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "nova_update", NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }

        val updateSource = RemoteConfigHelper.getString("force_update_source")
        // An empty remote value uses the market URI pinned to the Play Store app. Otherwise the
        // configured link is used, pinned to that app only when it starts with the Play web
        // details address. Unlike the dialog, there is no fallback when nothing can open the link.
        val pendingIntent = if (TextUtils.isEmpty(updateSource)) {
            val playIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            playIntent.setPackage("com.android.vending")
            // Both branches use request code 2. FLAG_UPDATE_CURRENT updates an existing matching
            // PendingIntent rather than creating another, and FLAG_IMMUTABLE keeps receivers from
            // altering it.
            PendingIntent.getActivity(context, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            val customIntent = Intent(Intent.ACTION_VIEW, Uri.parse(updateSource))
            if (updateSource!!.startsWith("https://play.google.com/store/apps/details")) {
                customIntent.setPackage("com.android.vending")
            }
            PendingIntent.getActivity(context, 2, customIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        val notification = builder
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.version_available))
            .setContentText(context.getString(R.string.update_please))
            .setPriority(0)
            .setContentIntent(pendingIntent)
            .addAction(0, context.getString(R.string.general_update), pendingIntent)
            .build()

        // The id is fixed at 300, so a repeat call replaces the earlier notification rather than
        // adding a second one.
        notificationManager.notify(300, notification)
    }
}
