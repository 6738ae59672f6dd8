package io.channel.plugin.android.model

/**
 * A chat's command draft: the command and its input as plain text ("/name a:1").
 */
data class SavedCommand(val commandId: String, val savedInput: String)
