package com.dordavel.channel.plugin.android

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus
import com.dordavel.channel.plugin.android.open.model.User
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.plugin.android.base.presenter.PresenterScope
import io.channel.plugin.android.extension.runSuspendCatching
import io.channel.plugin.android.model.request_body.CreateAuthTokenRequestBody
import io.channel.plugin.android.model.request_body.RefreshAuthTokenRequestBody
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.AuthTokenStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.model.AuthTokenEntity
import kotlinx.coroutines.launch
import retrofit2.HttpException

object ChannelIO {
    private const val PUSH_CHANNEL_ID = "channel_plugin"

    private var appContext: Context? = null
    private var pushToken: String? = null
    private val scope = PresenterScope()

    @JvmStatic
    fun initialize(application: Application) {
        appContext = application.applicationContext
    }

    @JvmStatic
    fun getAppContext(): Context? = appContext

    /**
     * Kept for the next boot, which registers it for this user.
     */
    @JvmStatic
    fun initPushToken(token: String) {
        pushToken = token
    }

    @JvmStatic
    fun isChannelPushNotification(data: Map<String, String>): Boolean = data["provider"] == "channel"

    /**
     * Shows the chat message as a notification; a tap opens the host app with the chat's id.
     */
    @JvmStatic
    fun receivePushNotification(context: Context, data: Map<String, String>) {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(PUSH_CHANNEL_ID, ResUtils.getString(context, "ch.push.channel_name"), NotificationManager.IMPORTANCE_HIGH)
        )
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.putExtra("chatId", data["chatId"])
        val notification = NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(data["title"])
            .setContentText(data["message"])
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        manager.notify(data["chatId"].hashCode(), notification)
    }

    /**
     * Boots the messenger for a member: the channel and user go to their stores, the session to
     * GlobalStore, and the app store's auth token is made or refreshed from it; then the socket connects.
     */
    @JvmStatic
    fun boot(memberId: String, callback: (BootStatus, User?) -> Unit) {
        val context = appContext ?: return callback(BootStatus.NOT_INITIALIZED, null)
        scope.launch {
            runSuspendCatching {
                val boot = ApiService.frontApi.boot(mapOf("memberId" to memberId, "pushToken" to pushToken))
                val appId = context.packageName
                val saved = AuthTokenStore.get().authTokens["${boot.channel.id}-${boot.user.id}-$appId"]
                val token = when {
                    saved == null || saved.isRefreshTokenExpired() ->
                        ApiService.appStoreApi.createAuthToken(CreateAuthTokenRequestBody(GlobalStore.get().jwt.get().orEmpty()))
                    saved.isAccessTokenExpired() ->
                        ApiService.appStoreApi.refreshAuthToken(RefreshAuthTokenRequestBody(saved.refreshToken))
                    else -> null
                }
                token?.let { AuthTokenStore.get().authTokens.upsert(AuthTokenEntity.of(it, appId)) }
                User(boot.user.id, boot.user.memberId, boot.user.name)
            }.onSuccess {
                SocketManager.get().connect()
                callback(BootStatus.SUCCESS, it)
            }.onFailure {
                val denied = it is HttpException && it.code() in 401..404
                callback(if (denied) BootStatus.ACCESS_DENIED else BootStatus.UNKNOWN_ERROR, null)
            }
        }
    }
}
