/*
 * Turns app widget triggers and WAM events into results on one shared flow that screens collect.
 * triggerAppWidget posts the user and the current appearance, then maps the returned action; a
 * failed call becomes an Exception error instead. Close events from a WAM page become Close
 * results.
 */
package io.channel.plugin.android.feature.chat.usecase

import io.channel.plugin.android.extension.runSuspendCatching
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.feature.chat.model.WamDataRequestBody
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.util.AppearanceProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Runs the actions of apps (widgets, WAM pages) and publishes what is to be opened or shown.
 */
internal class ActionHandler(private val appearanceProvider: AppearanceProvider) {
    /**
     * No replay: a result emitted while nobody collects is lost, and up to 8 wait in the buffer
     * for slow collectors before emit suspends.
     */
    private val results = MutableSharedFlow<ActionHandledResult>(extraBufferCapacity = 8)
    val actionHandledSharedFlow: SharedFlow<ActionHandledResult> = results

    suspend fun triggerAppWidget(channelId: String, userId: String, appWidgetId: String) {
        runSuspendCatching {
            ApiService.appStoreApi.triggerAppWidget(channelId, appWidgetId, mapOf("userId" to userId, "appearance" to appearanceProvider.appearance))
        }.onSuccess { results.emit(result(it)) }
            .onFailure { results.emit(ActionHandledResult.Fail.Error(ActionHandlerErrorType.Exception(it))) }
    }

    /** A WAM page asks to close; its commands belong to the chat. */
    suspend fun handleWamEvent(channelId: String, userId: String, chatId: String?, appId: String, wamEvent: WamEvent) {
        // A Close without a wamId returns without emitting; every other event type is ignored
        // here.
        if (wamEvent is WamEvent.Close) results.emit(ActionHandledResult.Close(wamEvent.wamId ?: return))
    }

    /**
     * Web opens its URL and Wam gets a body with the appearance; a command action is not run here
     * but comes back as an Unknown error.
     */
    private fun result(action: Action): ActionHandledResult = when (action) {
        is Action.Web -> ActionHandledResult.Success.Web(action.url)
        is Action.Wam -> ActionHandledResult.Success.Wam(action.appId, action.name, WamDataRequestBody(mapOf("appearance" to appearanceProvider.appearance)))
        is Action.Command -> ActionHandledResult.Fail.Error(ActionHandlerErrorType.Unknown)
    }
}
