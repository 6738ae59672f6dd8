/*
 * Events from a WAM page: run a command, close a page, or report a new access token; ActionHandler
 * acts only on Close.
 */
package io.channel.plugin.android.model.web_view

/**
 * An event that a WAM page posts, told apart by its "type".
 */
sealed class WamEvent {
    data class Command(val name: String, val params: Map<String, Any?>?) : WamEvent()

    data class Close(val wamId: String?) : WamEvent()

    data class AuthTokenUpdated(val accessToken: String?) : WamEvent()
}
