/*
 * Receives Firebase Cloud Messaging events and turns data messages into system notifications.
 * Pushes that ChannelIO recognises are handed to it. Other messages are shown only when the data
 * map is non-empty and the push preference is on. A message goes from onMessageReceived through
 * prepareMessage, which reads the title, body, url and optional image keys and may wait for a
 * Glide load. It then reaches showNotification, which registers the channel and posts a
 * notification that opens MainActivity with those fields as extras. New tokens go to
 * MainApplication and ChannelIO, and each handled message broadcasts a badge count.
 */
package com.jalnevan.tonymolyapp.fcm

import push.PushMessage

import logging.Logger

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalnevan.tonymolyapp.MainApplication
import com.jalnevan.tonymolyapp.R
import com.jalnevan.tonymolyapp.db.prefs.AppPreferencesHelper
import com.jalnevan.tonymolyapp.ui.MainActivity
import com.dordavel.channel.plugin.android.ChannelIO

import com.bumptech.glide.request.target.CustomTarget

import java.text.SimpleDateFormat
import java.time.LocalTime
import java.util.Locale

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val logTag: String = "FirebaseService"
    private val preferences by lazy(LazyThreadSafetyMode.NONE) { AppPreferencesHelper(applicationContext) }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Logger.log("MyFirebaseMessagingService", "onDeletedMessages ")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.log(logTag, "token $token")
        MainApplication.instance().setDeviceToken(token)
        ChannelIO.initPushToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log("MyFirebaseMessagingService", "<<<<<<<>>>>>>>")
        // ChannelIO pushes skip both the push preference check and the badge broadcast below.
        if (ChannelIO.isChannelPushNotification(remoteMessage.data)) {
            ChannelIO.receivePushNotification(applicationContext, remoteMessage.data)
        } else {
            // A message without a data payload, or one that arrives while the push preference is
            // off, produces no notification and no badge update.
            if (remoteMessage.data.isNotEmpty() && preferences.getEnablePush()) {
                // With an image, Glide runs the callback later, so the badge broadcast below can
                // happen before the notification is posted.
                prepareMessage(remoteMessage) { message -> showNotification(message) }

                // A failing badge broadcast is printed and otherwise ignored.
                try {
                    updateBadgeCount(1)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * A missing title, body or url key becomes an empty string and present values are trimmed, so
     * PushMessage never gets null text. An absent or empty image key skips loading and calls back
     * at once.
     */
    private fun prepareMessage(remoteMessage: RemoteMessage, callback: (message: PushMessage) -> Unit) {
        val image = remoteMessage.data["image"]
        if (!image.isNullOrEmpty()) {
            loadBitmap(image) { bitmap ->
                callback(
                    PushMessage(
                        (remoteMessage.data["title"] ?: "").trim(),
                        (remoteMessage.data["body"] ?: "").trim(),
                        (remoteMessage.data["url"] ?: "").trim(),
                        bitmap
                    )
                )
            }
        } else {
            callback(
                PushMessage((remoteMessage.data["title"] ?: "").trim(), (remoteMessage.data["body"] ?: "").trim(), (remoteMessage.data["url"] ?: "").trim())
            )
        }
    }

    private fun loadBitmap(imageUrl: String, callback: (bitmap: Bitmap?) -> Unit) {
        val target = object : CustomTarget<Bitmap>() {
            // A message with an image is shown once Glide delivers the bitmap, or without it when
            // the load fails.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback(null)
            }

            // Nothing here keeps a reference to the delivered Bitmap, so there is nothing to
            // release when Glide clears the target.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
        Glide.with(applicationContext).asBitmap().load(imageUrl).into(target)
    }

    /**
     * The title, body and url extras reach MainActivity.onNewIntent, which forwards the intent to
     * HomeFragment when that fragment is showing.
     */
    private fun showNotification(message: PushMessage) {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("title", message.title)
        intent.putExtra("body", message.body)
        intent.putExtra("url", message.url)
        val channelId = getString(R.string.notification_channel_id)
        val channelName = getString(R.string.notification_channel_name)
        val channelDescription = getString(R.string.notification_channel_name)

        // Android 8 부터는 notification 채널을 지정해야 합니다
        val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Lights, vibration, sound and visibility take effect only when a channel with this ID is
        // first created. Later calls with the same ID leave these settings as they were.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = channelDescription
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        // The pattern alternates off and on times in milliseconds: wait 100, vibrate 200, wait
        // 100, vibrate 200.
        channel.vibrationPattern = longArrayOf(100, 200, 100, 200)
        channel.setSound(soundUri, null)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channel.setShowBadge(true)

        notificationManager.createNotificationChannel(channel)

        // A request code taken from the current time keeps successive notifications from sharing
        // one PendingIntent, so each tap delivers its own extras.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this, LocalTime.now().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.ic_notification_small)
            setColor(ContextCompat.getColor(this@MyFirebaseMessagingService, R.color.notification_color_small_icon))
            setContentTitle(message.title)
            setContentText(message.body)
            setDefaults(NotificationCompat.DEFAULT_ALL)
            setAutoCancel(true)
            setSound(soundUri)
            setContentIntent(pendingIntent)
            setWhen(System.currentTimeMillis())

            // Both branches expand the body with BigTextStyle, and only a loaded image adds the
            // large icon.
            if (null != message.image) {
                setLargeIcon(message.image)
                setStyle(NotificationCompat.BigTextStyle().bigText(message.body))
            } else setStyle(NotificationCompat.BigTextStyle().bigText(message.body))
        }

        // The timestamp string can exceed Int range, so it is parsed as Long and narrowed
        val id: Int =
            SimpleDateFormat("ddHHmmssS", Locale.getDefault()).format(System.currentTimeMillis()).toLong().toInt()

        notificationManager.createNotificationChannel(
            NotificationChannel(
                channelId, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT
            )
        )

        // A new id adds a notification instead of replacing the previous one. For example, on the
        // 15th at 10:20:30.456 the id text is 15102030456, which toInt wraps to -2077838728.
        notificationManager.notify(id, notificationBuilder.build())
    }

    /**
     * The broadcast names this app's package and MainActivity so a launcher handling this action
     * can badge the icon. MainActivity.sendBadgeReset sends 0 with the same fields.
     */
    private fun updateBadgeCount(count: Int) {
        Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
            putExtra("badge_count_package_name", "com.jalnevan.tonymolyapp")
            putExtra("badge_count_class_name", MainActivity::class.java.name)
            putExtra("badge_count", count)
            sendBroadcast(this)
        }
    }

}
