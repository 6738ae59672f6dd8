package io.channel.plugin.android.model.api

/**
 * An app's command, run from the chat input as "/name" with its parameters.
 */
data class Command(
    val id: String,
    val name: String,
    val description: String?,
    val paramDefinitions: List<ParamDefinition>?,
    val appId: String? = null,
)
