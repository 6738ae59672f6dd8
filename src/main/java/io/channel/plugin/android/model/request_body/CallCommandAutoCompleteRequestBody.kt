/*
 * Request payload pairing a chat reference with autocomplete arguments and a language string.
 */
package io.channel.plugin.android.model.request_body

import io.channel.plugin.android.feature.chat.model.AutoCompleteArg

internal data class CallCommandAutoCompleteRequestBody(
    val chat: Input,
    val input: List<AutoCompleteArg>,
    val language: String,
) {
    /**
     * Refers to the chat by id and type.
     */
    data class Input(
        val id: String,
        val type: String,
    )
}
