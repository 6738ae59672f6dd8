/*
 * Entry point of the messenger plug-in. initialize stores the application context and hooks the
 * popup attacher into activity lifecycles, and initPushToken keeps a token for the next boot. boot
 * loads the member's session, obtains an app-store auth token and connects the socket. An incoming
 * push becomes either an in-app popup, through PopupStore, or a system notification that opens the
 * chat screen. initialize must run first, or boot reports NOT_INITIALIZED.
 */
package com.dordavel.channel.plugin.android

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import com.dordavel.channel.plugin.android.open.model.User
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.plugin.android.base.presenter.PresenterScope
import io.channel.plugin.android.extension.runSuspendCatching
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.model.request_body.CreateAuthTokenRequestBody
import io.channel.plugin.android.model.request_body.RefreshAuthTokenRequestBody
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.presentation.feature.popup.PopupAttacher
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.AuthTokenStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.model.AuthTokenEntity
import kotlinx.coroutines.launch
import retrofit2.HttpException

object ChannelIO {
    /**
     * One notification channel id is shared by all plug-in pushes.
     */
    private const val PUSH_CHANNEL_ID = "channel_plugin"

    /**
     * Null until initialize; boot and getAppContext depend on it.
     */
    private var appContext: Context? = null
    private var pushToken: String? = null
    /**
     * Runs the boot and popup fetches. Nothing here cancels it, since the object lives as long as
     * the process.
     */
    private val scope = PresenterScope()
    /**
     * Tracks whether an app activity is in the foreground (isForeground), which decides between
     * popup and notification.
     */
    private val popups = PopupAttacher()

    /**
     * Also puts the in-app popup over the app's activities.
     */
    @JvmStatic
    fun initialize(application: Application) {
        // Keeps the application context rather than an activity, so the singleton does not hold a
        // screen alive.
        appContext = application.applicationContext
        application.registerActivityLifecycleCallbacks(popups)
    }

    @JvmStatic
    fun getAppContext(): Context? = appContext

    /**
     * Kept for the next boot, which registers it for this user.
     */
    @JvmStatic
    fun initPushToken(token: String) {
        // Overwrites any earlier token, and it is sent only with later boots.
        pushToken = token
    }

    /**
     * A push belongs to the plug-in only when its provider field is exactly "channel"; a missing
     * field gives false.
     */
    @JvmStatic
    fun isChannelPushNotification(data: Map<String, String>): Boolean = data["provider"] == "channel"

    /**
     * A chat message for the user: while the app is in the foreground it pops up over the app
     * (fetched from the server, and not while a messenger screen is open), else it shows
     * as a notification.
     */
    @JvmStatic
    fun receivePushNotification(context: Context, data: Map<String, String>) {
        // A push without a chat id is dropped and nothing shows.
        val chatId = data["chatId"] ?: return
        // In the background the push becomes a notification at once, with no fetch.
        if (!popups.isForeground) return notify(context, data)
        // While a messenger screen has set messengerState (ChatActivity does so in onResume), or
        // the user hides popups, the push is dropped and no notification is shown either.
        if (GlobalStore.get().messengerState.get() || SettingsStore.get().hidePopup.get()) return
        scope.launch {
            // The push carries only the id, so the chat is fetched for its latest message. A
            // failed fetch falls back to a notification, and setting PopupStore's message makes
            // the popup appear.
            runSuspendCatching { ApiService.frontApi.getUserChat(chatId) }
                .onSuccess { repo -> popupMessage(repo)?.let { PopupStore.get().popupMessage.set(it) } }
                .onFailure { notify(context, data) }
        }
    }

    /**
     * Builds the popup from the chat's last message, with the avatar and name of the manager whose
     * id matches personId, or nulls if none matches. Alert messages get priority 1 and the rest 0.
     * An option "fullScreen" asks for a full-screen popup, and ringing follows the sound setting.
     */
    private fun popupMessage(repo: UserChatRepo): PopupMessage? {
        val message = repo.message ?: return null
        val manager = repo.managers?.firstOrNull { it.id == message.personId }
        val item = MessageContentItem(manager?.avatarUrl, manager?.name, message.marketing, message.alertLevel, message)
        return PopupMessage(
            item = item,
            shouldRingAlarm = SettingsStore.get().raiseSoundVibrate.get(),
            priority = if (message.alertLevel == AlertLevel.Alert) 1 else 0,
            isFullScreen = message.options?.contains("fullScreen") == true,
        )
    }

    /** Opens the messenger: its lounge. */
    @JvmStatic
    fun showMessenger(context: Context) {
        // Starting from a non-activity context, such as the application context, needs a new task.
        val intent = Intent(context, LoungeActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * What opens the chat: the chat screen for the chat's id.
     */
    internal fun chatIntent(context: Context, chatId: String?): Intent? = ChatActivity.intent(context, chatId)

    private fun notify(context: Context, data: Map<String, String>) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating the channel on every post is harmless once it exists, and guarantees it exists
        // for the first post.
        manager.createNotificationChannel(
            NotificationChannel(PUSH_CHANNEL_ID, ResUtils.getString(context, "ch.push.channel_name"), NotificationManager.IMPORTANCE_HIGH)
        )
        val intent = chatIntent(context, data["chatId"])
        val notification = NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(data["title"])
            .setContentText(data["message"])
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        // Keyed by the chat id's hash, so a later push for the same chat replaces its notification
        // while other chats get their own.
        manager.notify(data["chatId"].hashCode(), notification)
    }

    /**
     * Boots the messenger for a member: the channel and user go to their stores, the session to
     * GlobalStore, and the app store's auth token is made or refreshed from it; then the socket connects.
     */
    @JvmStatic
    fun boot(memberId: String, callback: (BootStatus, User?) -> Unit) {
        // Before initialize the callback runs at once with NOT_INITIALIZED and nothing is sent.
        val context = appContext ?: return callback(BootStatus.NOT_INITIALIZED, null)
        scope.launch {
            runSuspendCatching {
                // Another member's boot starts from empty stores; the same member keeps its saved token.
                if (UserStore.get().user.get()?.memberId != memberId) Store.destroy()
                val boot = ApiService.frontApi.boot(mapOf("memberId" to memberId, "pushToken" to pushToken))
                val appId = context.packageName
                // A saved token counts only if its channel, user and app id (the package name) all
                // match this boot.
                val saved = AuthTokenStore.get().authTokens.get().values
                    .firstOrNull { it.channelId == boot.channel.id && it.userId == boot.user.id && it.appId == appId }
                // With no saved token, or an expired refresh token, a new one is made from the
                // session jwt (empty if absent). With only the access token expired, it is
                // refreshed. With both live, nothing is called and the saved token stays.
                val token = when {
                    saved == null || saved.isRefreshTokenExpired() ->
                        ApiService.appStoreApi.createAuthToken(CreateAuthTokenRequestBody(GlobalStore.get().jwt.get().orEmpty()))
                    saved.isAccessTokenExpired() ->
                        ApiService.appStoreApi.refreshAuthToken(RefreshAuthTokenRequestBody(saved.refreshToken))
                    else -> null
                }
                // Only a newly made or refreshed token is written back.
                token?.let { AuthTokenStore.get().authTokens.upsert(AuthTokenEntity.of(it, appId)) }
                User(boot.user.id, boot.user.memberId, boot.user.name)
            }.onSuccess {
                // The socket connects only after every boot and token step succeeded.
                SocketManager.get().connect()
                callback(BootStatus.SUCCESS, it)
            }.onFailure {
                // HTTP 401 to 404 report ACCESS_DENIED, and any other failure, network errors
                // included, reports UNKNOWN_ERROR. For example, 403 gives ACCESS_DENIED and 500
                // gives UNKNOWN_ERROR.
                val denied = it is HttpException && it.code() in 401..404
                callback(if (denied) BootStatus.ACCESS_DENIED else BootStatus.UNKNOWN_ERROR, null)
            }
        }
    }
}
