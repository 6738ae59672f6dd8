/*
 * Reasons an action can fail, which toTextSpec turns into user text. Exception keeps the throwable
 * it came from.
 */
package io.channel.plugin.android.feature.chat.model

internal sealed interface ActionHandlerErrorType {
    object Unknown: ActionHandlerErrorType
    data class Exception(val throwable: Throwable): ActionHandlerErrorType
    object NotSupportedVersion: ActionHandlerErrorType
}
