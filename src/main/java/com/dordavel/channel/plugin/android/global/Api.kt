/*
 * Builds each REST call as an ApiRequest holding a suspend lambda, and nothing is sent until call
 * runs it. Callers chain onError and onComplete, then call with a success handler, and keep the
 * returned Binder so they can cancel the request. HTTP failures are rewrapped as RetrofitException
 * with their status code before they reach the error handler.
 */
package com.dordavel.channel.plugin.android.global

import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import com.dordavel.channel.plugin.android.network.RetrofitException
import com.dordavel.channel.plugin.android.util.Logger
import io.channel.plugin.android.base.presenter.PresenterScope
import io.channel.plugin.android.extension.runSuspendCatching
import io.channel.plugin.android.network.ApiService
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * The messenger's REST calls, each a request that is sent when called.
 */
object Api {
    /**
     * One scope is shared by every request, so all calls launch into it whichever screen started
     * them.
     */
    private val scope = PresenterScope()

    /** Marks the user's messages in the chat read. */
    @JvmStatic
    fun read(chatId: String): ApiRequest<Unit> = ApiRequest { ApiService.frontApi.read(chatId) }

    /**
     * The url and chatId keys are always in the map, holding null when not given.
     */
    @JvmStatic
    fun sendMarketingEvent(type: String, id: String, event: String, url: String?, chatId: String?): ApiRequest<Unit> =
        ApiRequest { ApiService.frontApi.sendMarketingEvent(type, id, event, mapOf("url" to url, "chatId" to chatId)) }

    @JvmStatic
    fun getOperationsAndOperators(channelId: String) = ApiRequest { ApiService.frontApi.getOperationsAndOperators(channelId) }

    /**
     * The lounge for the host app's [page]: its contents, the channel's messengers, and the user's
     * chats with the main chat ([chatId]) among them, fetched together.
     */
    @JvmStatic
    fun getLoungeBundle(channelId: String, page: String?, chatId: String?) = ApiRequest {
        // coroutineScope waits for all the requests. If any request fails, the others are
        // cancelled and the failure is thrown out of this request.
        coroutineScope {
            val lounge = async { ApiService.frontApi.getLounge(channelId, page) }
            val messengers = async { ApiService.frontApi.getAppMessengers() }
            val chats = async { ApiService.frontApi.getUserChats() }
            // Fetched only when chatId is given; otherwise no request is made and the bundle gets
            // null for the chat.
            val chat = chatId?.let { async { ApiService.frontApi.getUserChat(it) } }
            messengers.await()
            LoungeBundleState.Idle.newInstance(lounge.await(), chats.await(), chat?.await())
        }
    }

    @JvmStatic
    fun readAll() = ApiRequest { ApiService.frontApi.readAll() }

    @JvmStatic
    fun leaveUserChat(chatId: String) = ApiRequest { ApiService.frontApi.leaveUserChat(chatId) }

    @JvmStatic
    fun getMessengerConnect(name: String) = ApiRequest { ApiService.frontApi.getMessengerConnect(name) }

    @JvmStatic
    fun getLoungeMedia(channelId: String, types: List<String>) = ApiRequest { ApiService.frontApi.getLoungeMedia(channelId, types) }

    class ApiRequest<T>(private val request: suspend () -> T) {
        /**
         * The default error handler only logs the message. Each handler setter returns this same
         * request, so the setters chain before call.
         */
        private var onError: (Throwable) -> Unit = { Logger.e(it.message) }
        private var onComplete: () -> Unit = {}

        /** Instead of logging it, hands a failure (an error status as [RetrofitException]) to [action]. */
        fun onError(action: (Throwable) -> Unit) = apply { onError = action }

        /** Runs [action] after the answer, whether it succeeded or not. */
        fun onComplete(action: () -> Unit) = apply { onComplete = action }

        /** Sends the request; unbinding the result cancels it. */
        fun call(onSuccess: (T) -> Unit = {}): Binder {
            val job = scope.launch {
                runSuspendCatching { request() }.onSuccess(onSuccess)
                    .onFailure { onError(if (it is HttpException) RetrofitException(it.code(), it) else it) }
                // Runs after either branch, so it follows onSuccess or onError within the same
                // coroutine.
                onComplete()
            }
            return object : Binder() {
                override fun unbind() = job.cancel()

                /**
                 * True while the launched job is still active; false once it has finished or been
                 * cancelled.
                 */
                override fun isRunning() = job.isActive
            }
        }

        /**
         * Drops the result value and only runs onSuccess once the request succeeds.
         */
        fun callWithoutResult(onSuccess: () -> Unit): Binder = call { onSuccess() }
    }
}
