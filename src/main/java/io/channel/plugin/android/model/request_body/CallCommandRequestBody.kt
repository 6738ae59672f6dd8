/*
 * Request payload for calling a command, with trigger, language and string-keyed input values that
 * may be null.
 */
package io.channel.plugin.android.model.request_body

import io.channel.plugin.android.model.event.Trigger

data class CallCommandRequestBody(
    val chat: Input?,
    val input: Map<String, Any?>,
    val trigger: Trigger,
    val language: String,
) {
    data class Input(
        val id: String,
        val type: String,
    )
}
