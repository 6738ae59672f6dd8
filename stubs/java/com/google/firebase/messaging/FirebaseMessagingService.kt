// Stand-in for Firebase Cloud Messaging's service base class: the callbacks the app overrides.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onDeletedMessages() {}

    /**
     * No binder here, unlike the library's service.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
