/*
 * Turns an action failure into text to show. An exception shows its own message as plain text, and
 * the other cases use translation keys.
 */
@file:JvmName("ActionHandlerErrorTypeKt")

package io.channel.plugin.android.feature.chat.model

import io.channel.plugin.android.model.text.TextSpec

internal fun ActionHandlerErrorType.toTextSpec(): TextSpec {
    return when (this) {
        is ActionHandlerErrorType.Exception -> {
            // Throwable.message is nullable, so Plain receives null when the exception has no
            // message.
            TextSpec.Plain(throwable.message)
        }

        ActionHandlerErrorType.NotSupportedVersion -> {
            TextSpec.Translate("ch.error.not_supported.title")
        }

        ActionHandlerErrorType.Unknown -> {
            TextSpec.Translate("ch.command.action.toast.temporary_error")
        }
    }
}
