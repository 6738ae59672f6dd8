/*
 * Supplies the WebView bridge with its handlers and carries out what they ask: recording the
 * current user, fetching the Firebase push token and uploading it with device details, toggling a
 * notice topic subscription, and booting the channel plugin. Commands the screen itself must act
 * on, namely sharing a link, a channel boot and a barcode or QR scan, are published through
 * LiveData streams that the UI observes. The push-enabled flag is stored in MainApplication, where
 * the setter handler, the isPushEnabled handler and the token upload all read or write it.
 */
package app.push

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adapter.ChannelPluginAdapter
import app.adapter.UserPluginAdapter
import app.api.ApiServiceFactory
import app.bridge.scheme.BootToChannelSchemeHandler
import app.bridge.scheme.GetAppVersionSchemeHandler
import app.bridge.scheme.IsPushEnabledSchemeHandler
import app.bridge.scheme.ScanBarcodeQrSchemeHandler
import app.bridge.scheme.SchemeHandler
import app.bridge.scheme.SetEnablePushSchemeHandler
import app.bridge.scheme.ShareToSchemeHandler
import app.bridge.scheme.UpdateUserInfoSchemeHandler
import app.channel.ChannelBootManager
import app.logging.AppLogger
import app.repository.ChannelClient
import app.repository.UserRepository
import auth.BarcodeOptions
import auth.LoginId
import auth.MemberId
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.jaredrummler.android.device.DeviceName
import com.jalnevan.tonymolyapp.MainApplication
import com.jalnevan.tonymolyapp.data.remote.model.UserSubInfo
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus
import com.dordavel.channel.plugin.android.open.model.User
import kotlinx.coroutines.launch

/**
 * Creates the web bridge actions and keeps the push setting and push token in sync.
 */
class PushViewModel : ViewModel() {

    /**
     * These streams are written with value rather than postValue, so the handlers must run on the
     * main thread; each stream keeps only its latest value, so an observer that subscribes late
     * still receives the last link.
     */
    private val shareLink: MutableLiveData<String> = MutableLiveData()
    val shareLinkLive: LiveData<String> = shareLink

    private val bootEvents: MutableLiveData<MemberId> = MutableLiveData()
    val bootEventsLive: LiveData<MemberId> = bootEvents

    private val barcodeOptions: MutableLiveData<BarcodeOptions> = MutableLiveData()
    val barcodeOptionsLive: LiveData<BarcodeOptions> = barcodeOptions

    /**
     * Built only on first use; the NONE mode skips locking, so the first access must not race
     * across threads.
     */
    private val userRepository: UserRepository by lazy(LazyThreadSafetyMode.NONE) {
        val userPluginAdapter = UserPluginAdapter(ApiServiceFactory.userApi())
        UserRepository(userPluginAdapter)
    }

    private val channelClient: ChannelClient by lazy(LazyThreadSafetyMode.NONE) {
        val channelPluginAdapter = ChannelPluginAdapter(ApiServiceFactory.channelApi())
        ChannelClient(channelPluginAdapter)
    }

    /**
     * Asks Firebase for the registration token asynchronously; on success it hands the token to
     * the channel plugin and uploads it with the login id, device name, OS release and current
     * push flag.
     */
    private fun updatePushToken(loginId: LoginId) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String> ->
                if (!task.isSuccessful) {
                    // On failure it only logs, so neither the plugin nor the server receives a
                    // token.
                    AppLogger.error(task.exception, "Fetching FCM registration token failed")
                    return@addOnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                ChannelIO.initPushToken(token)

                // The upload runs in viewModelScope, so it is cancelled if the ViewModel is
                // cleared before it finishes.
                viewModelScope.launch {
                    userRepository.updateUserInfo(
                        loginId.value,
                        UserSubInfo(
                            token,
                            DeviceName.getDeviceName(),
                            android.os.Build.VERSION.RELEASE,
                            MainApplication.instance().getEnablePush()
                        )
                    )
                    AppLogger.debug("called UpdateUserInfo Action ${loginId.value}, token=$token")
                }
            }
    }

    /**
     * The topic subscription and the stored flag change together; isPushEnabled reports the stored
     * flag back to the page, and later token uploads carry it.
     */
    private fun updateEnablePush(isEnable: Boolean) {
        if (isEnable) {
            FirebaseMessaging.getInstance().subscribeToTopic("TONYSTREET_NOTICE")
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TONYSTREET_NOTICE")
        }
        MainApplication.instance().setEnablePush(isEnable)
    }

    /**
     * Returns new handler instances on every call, each wired to this ViewModel's state; the
     * version handler needs no callback because it answers the page itself.
     */
    fun createBridgeActions(): List<SchemeHandler> {
        return listOf(
            GetAppVersionSchemeHandler(),
            UpdateUserInfoSchemeHandler { loginId: LoginId ->
                MainApplication.instance().setCurrentUserId(loginId.value)
                // The current user id is recorded immediately, while the token upload finishes
                // later and independently.
                updatePushToken(loginId)
            },
            SetEnablePushSchemeHandler { isEnable: Boolean ->
                updateEnablePush(isEnable)
            },
            IsPushEnabledSchemeHandler {
                // The flag is read on each request, so the page sees the value most recently
                // written through setEnablePush.
                MainApplication.instance().getEnablePush()
            },
            ShareToSchemeHandler { link: String ->
                shareLink.value = link
            },
            BootToChannelSchemeHandler { memberId: MemberId ->
                ChannelBootManager.boot(memberId) { status: BootStatus, user: User? ->
                    AppLogger.debug("Channel BootStatus=$status, user=$user")
                    // Only a successful boot triggers the follow-up step; other statuses are only
                    // logged.
                    if (status == BootStatus.SUCCESS) {
                        ChannelBootManager.onBootSuccess()
                    }
                }
                // This is posted regardless of the boot status, so observers learn of the request
                // even if the boot fails.
                bootEvents.value = memberId
            },
            ScanBarcodeQrSchemeHandler { options: BarcodeOptions ->
                barcodeOptions.value = options
            },
        )
    }
}
