package com.dordavel.channel.plugin.android.global

import com.dordavel.channel.plugin.android.util.Logger
import io.channel.plugin.android.base.presenter.PresenterScope
import io.channel.plugin.android.extension.runSuspendCatching
import io.channel.plugin.android.network.ApiService
import kotlinx.coroutines.launch

/**
 * The messenger's REST calls, each a request that is sent when called.
 */
object Api {
    private val scope = PresenterScope()

    /** Marks the user's messages in the chat read. */
    @JvmStatic
    fun read2(chatId: String): ApiRequest<Unit> = ApiRequest { ApiService.frontApi.read(chatId) }

    @JvmStatic
    fun sendMarketingEvent(type: String, id: String, event: String, url: String?, chatId: String?): ApiRequest<Unit> =
        ApiRequest { ApiService.frontApi.sendMarketingEvent(type, id, event, mapOf("url" to url, "chatId" to chatId)) }

    class ApiRequest<T>(private val request: suspend () -> T) {
        /** Sends the request; a failure is logged. */
        fun call(onSuccess: (T) -> Unit = {}) {
            scope.launch {
                runSuspendCatching { request() }.onSuccess(onSuccess).onFailure { Logger.e(it.message) }
            }
        }
    }
}
