/*
 * Sealed result of a command's action, wrapping either a web action or a Wam action from the API
 * model.
 */
package io.channel.plugin.android.feature.chat.model

import io.channel.plugin.android.model.api.Action

internal sealed interface CommandActionResult {
    data class Web(
        val webAction: Action.Web,
    ): CommandActionResult

    data class Wam(
        val wamAction: Action.Wam,
    ): CommandActionResult
}
