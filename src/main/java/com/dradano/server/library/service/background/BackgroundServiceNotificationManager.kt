/*
 * Manages the one ongoing notification that keeps the background service in the foreground.
 * BackgroundService registers itself through onCreate. show builds a notification with private
 * text and a public version, posts it, and promotes the service to foreground; hide cancels it and
 * takes the service out of foreground. A single monitor guards the notification field and these
 * paired calls. If onCreate has not run, the notification is still posted, but the service is
 * never moved in or out of the foreground.
 */
package com.dradano.server.library.service.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.dradano.server.library.R
import com.dradano.server.library.activity.main.MainActivity
import com.dradano.server.library.application.LibraryApplication

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BackgroundServiceNotificationManager @Inject constructor(
    private val context: LibraryApplication
) {

    /**
     * Non-null exactly while a notification is shown; isShown reads it under the lock.
     */
    private var notification: Notification? = null
    private var service: BackgroundService? = null
    private val lock = Any()

    fun onCreate(service: BackgroundService) {
        this.service = service
    }

    fun isShown() = synchronized(lock) { notification != null }

    /**
     * The single-title form uses the same text for the lock-screen version.
     */
    fun show(title: CharSequence) {
        show(title, title)
    }

    fun show(title: CharSequence, titlePublic: CharSequence) {
        // Runs on every show, before the lock is taken, because on API 26 and later posting needs
        // the channel to exist.
        createNotificationChannel()
        synchronized(lock) {
            // A shown notification is removed first, so every show rebuilds it with the new
            // titles. hide re-enters the same monitor, which synchronized allows.
            if (notification != null) {
                hide()
            }
            // After the hide above this is always true, so the notification is rebuilt on every
            // call.
            if (notification == null) {
                // With private visibility, the lock screen shows the version built from
                // titlePublic instead of title.
                val builder = setupNotificationBuilder(title)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setPublicVersion(setupNotificationBuilder(titlePublic).build())
                val intent = Intent(context, MainActivity::class.java)
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Tapping opens MainActivity the way the launcher does. Request code 0 with
                // FLAG_UPDATE_CURRENT reuses one PendingIntent across shows.
                notification = builder.setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                ).build()
            }
            getManager()?.notify(NOTIFICATION_ID, notification)
            service?.startForeground(NOTIFICATION_ID, notification)
        }
    }

    private fun getManager(): NotificationManager? =
        ContextCompat.getSystemService(context, NotificationManager::class.java)

    fun hide() {
        synchronized(lock) {
            getManager()?.cancel(NOTIFICATION_ID)
            // Passing true also removes the notification that is tied to the foreground state.
            service?.stopForeground(true)
            notification = null
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager()?.also { notificationManager ->
                val name = context.getString(R.string.title)
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL,
                    name,
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.description = context.getString(R.string.notification_channel_description)
                channel.setShowBadge(false)
                channel.setBypassDnd(false)
                channel.enableLights(false)
                channel.enableVibration(false)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    private fun setupNotificationBuilder(title: CharSequence): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_notification_small)
        builder.setContentTitle(context.getString(R.string.title)).setContentText(title)
        // The notification is ongoing and is not cancelled when tapped, so the user cannot dismiss
        // it. Rebuilding it does not alert again.
        builder.setOnlyAlertOnce(true).setOngoing(true).setAutoCancel(false).setShowWhen(false)
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        // Zero turns off the default sound, vibration and lights.
        builder.setDefaults(0)
        val bitmap = createIcon()
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
        }
        return builder
    }

    /**
     * Draws the vector drawable into a square bitmap sized by the dimension resource. Returns null
     * if the drawable cannot be loaded, and the builder then leaves out the large icon.
     */
    private fun createIcon(): Bitmap? {
        var bitmap: Bitmap? = null
        val notificationDrawable = VectorDrawableCompat.create(
            context.resources,
            R.drawable.ic_notification_large,
            null
        )
        if (notificationDrawable != null) {
            val size = context.resources.getDimensionPixelSize(R.dimen.size_icon_notification_large)
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            // The bounds cover the whole bitmap, so the vector scales to fill the square.
            notificationDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
            notificationDrawable.draw(Canvas(bitmap))
        }
        return bitmap
    }

    companion object {

        /**
         * The same ID is used by notify, startForeground and cancel, so show replaces and hide
         * removes this single notification.
         */
        private const val NOTIFICATION_ID = 1
        private const val NOTIFICATION_CHANNEL = "server"
    }
}
