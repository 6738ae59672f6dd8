package io.channel.plugin.android.model.api

/**
 * A button a workflow offers the user while it handles the chat.
 */
data class WorkflowButton(val id: String, val name: String?)
